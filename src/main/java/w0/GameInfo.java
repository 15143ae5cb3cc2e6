/*
 * A plain holder of game settings. It has string fields for ids, keys, channel, name, version and
 * pay endpoints, and three booleans for sandbox, debug and landscape. Every getter and setter
 * stores or returns its value unchanged, with no validation or defaults beyond Java's. Strings
 * that were never set stay null, and unset booleans read false.
 */
package w0;

/**
 * Game settings that ShopConfigs reads from resources.
 */
public class GameInfo {
    private String appId;
    private String appKey;
    private String appSecret;
    private String channelName;
    private String channelId;
    private String gameName;
    private String gameVersion;
    private String payUrl;
    private String notifyUrl;
    private String offerId;
    private String payKey;
    private String gameId;
    /**
     * Like debug and landscape below, this is false until a setter changes it.
     */
    private boolean sandbox;
    private boolean debug;
    private boolean landscape;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAppSecret() { return appSecret; }
    public void setAppSecret(String appSecret) { this.appSecret = appSecret; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getGameVersion() { return gameVersion; }
    public void setGameVersion(String gameVersion) { this.gameVersion = gameVersion; }
    public String getPayUrl() { return payUrl; }
    public void setPayUrl(String payUrl) { this.payUrl = payUrl; }
    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public String getOfferId() { return offerId; }
    public void setOfferId(String offerId) { this.offerId = offerId; }
    public String getPayKey() { return payKey; }
    public void setPayKey(String payKey) { this.payKey = payKey; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    /**
     * The boolean getters use the is prefix, following the JavaBeans convention for boolean
     * properties.
     */
    public boolean isSandbox() { return sandbox; }
    public void setSandbox(boolean sandbox) { this.sandbox = sandbox; }
    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public boolean isLandscape() { return landscape; }
    public void setLandscape(boolean landscape) { this.landscape = landscape; }
}
