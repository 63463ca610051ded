package dratalor.evocreo.sprite;

import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.handler.OnStatusUpdateListener;

/**
 * Billing stand-in: the store that takes money for the shop's entries not paid with gems can't be
 * reached here, so every payment is answered as not made (onFailure).
 */
public class ShopBilling {
    /** Asks for payment of pItem; onSuccess() once paid, onFailure() otherwise. */
    public void purchase(EShopItems pItem, OnStatusUpdateListener pListener) {
        pListener.onFailure();
    }
}
