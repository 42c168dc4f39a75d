/*
 * Serializable argument giving ShopInputPageFragment its page number and Floor.
 */
package jp.obritia.the_elevator;

import java.io.Serializable;

public class ShopInputPageFragmentSendData implements Serializable {
    int pos;
    Floor floor;
}
