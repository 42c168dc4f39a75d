/*
 * Defines the chore modes a user can pick, from off through calculation levels.
 */
package jp.obritia.the_elevator;

public class Chore {
    public enum CHORE_MODE {
        CHORE_MODE_OFF,
        CHORE_MODE_EASY,
        CHORE_MODE_NORMAL,
        CHORE_MODE_HARD,
        CHORE_MODE_CALC_EASY,
        CHORE_MODE_CALC_HARD
    }
}
