/*
 * A plain holder of shop settings, with a getter and setter for each field. Setters store their
 * values without validation, and fields that were never set stay null.
 */
package w0;

/**
 * Shop settings that ShopConfigs reads from resources. The shop id is the client id that the
 * HPK user id and new accounts are built from.
 */
public class AccountInfo {
    private String currency;
    private String currencySymbol;
    private String shopUrl;
    private String shopName;
    private String shopKey;
    private String shopId;
    private String[] productIds;

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCurrencySymbol() { return currencySymbol; }
    public void setCurrencySymbol(String currencySymbol) { this.currencySymbol = currencySymbol; }
    public String getShopUrl() { return shopUrl; }
    public void setShopUrl(String shopUrl) { this.shopUrl = shopUrl; }
    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public String getShopKey() { return shopKey; }
    public void setShopKey(String shopKey) { this.shopKey = shopKey; }
    /**
     * The client id is the shopId field under another name, so whatever setShopId stores is what
     * getClientId returns.
     */
    public String getClientId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
    public String[] getProductIds() { return productIds; }
    /**
     * Stores the caller's array itself rather than a copy, so later changes to that array show
     * through here.
     */
    public void setProductIds(String[] productIds) { this.productIds = productIds; }
}
