/*
 * Receives checkout, checkin and error notifications, each as a CheckoutEvent.
 */
package com.sellevia.flexlm;

public interface Listener {

    public void onCheckout(CheckoutEvent evt);

    public void onCheckin(CheckoutEvent evt);

    public void onError(CheckoutEvent evt);

}
