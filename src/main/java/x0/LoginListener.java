/*
 * Lets the game supply the paying account's uid, attributes looked up by name in an order string,
 * the order result, and notice that payment is starting.
 */
package x0;

/**
 * Supplied by the game: the account and the order details that ShopPay reads for a payment.
 */
public interface LoginListener {
    String getAccountUid();

    /**
     * Both attribute lookups take the raw order string together with an attribute name.
     */
    String getContentAttribute(String orderInfo, String name);

    String getItemAttribute(String orderInfo, String name);

    /**
     * The order result as JSON; its "order_id" field names the order.
     */
    String getOrderResult();

    void onPayStart();

    void setOrderInfo(String orderInfo);
}
