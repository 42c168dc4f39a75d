/*
 * Declares an empty class with no fields or methods.
 */
package jp.obritia.the_elevator;

public class ChoreRequest {
}
