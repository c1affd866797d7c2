/*
 * Implements every Listener callback as a no-op, so a subclass can override only what it needs.
 */
package com.sellevia.flexlm;

public class EmptyListener implements Listener {

    public void onCheckout(CheckoutEvent evt) {
    }

    public void onCheckin(CheckoutEvent evt) {
    }

    public void onError(CheckoutEvent evt) {
    }

}
