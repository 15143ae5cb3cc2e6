/*
 * The identity fields are final and set once by the constructor, while age and real-name status
 * can change and read 0 and false until set. Client id and login time are stored but have no
 * getters.
 */
package z0;

/**
 * The signed-in player: built by Utils.initUser, then given the age and real-name status that
 * the login result reports.
 */
public class LoginAccount {
    private final String clientId;
    private final String userId;
    private final String userName;
    private final String loginTime;
    /**
     * Stays 0 until setAge is called, so 0 also means that no age has been reported yet.
     */
    private int age;
    private boolean realNameVerified;

    public LoginAccount(String clientId, String userId, String userName, String loginTime) {
        this.clientId = clientId;
        this.userId = userId;
        this.userName = userName;
        this.loginTime = loginTime;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public boolean isRealNameVerified() { return realNameVerified; }
    public void setRealNameVerified(boolean realNameVerified) { this.realNameVerified = realNameVerified; }
}
