/*
 * One class covers every payment outcome: the constructor used decides which fields are set, and
 * the rest stay null, or 0 for the code. The message-only constructor also leaves the code at 0,
 * so a zero code alone does not mark success.
 */
package x0;

/**
 * Result of a payment. A failure carries a code and a message; a success carries the bill
 * number, the region, the buyer's user id and name, and the transaction.
 */
public class PayError {
    private int code;
    private String message;
    private String billNo;
    private String region;
    private String userId;
    private String userName;
    private String transaction;

    public PayError(String message) {
        this.message = message;
    }

    public PayError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public PayError(String billNo, String region, String userId, String userName) {
        this.billNo = billNo;
        this.region = region;
        this.userId = userId;
        this.userName = userName;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getBillNo() { return billNo; }
    public String getRegion() { return region; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getTransaction() { return transaction; }

    /**
     * Set after construction because no constructor takes it; it is the only field that can change
     * later.
     */
    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
