/* Stand-in for the Google Play services API client: records the reason it was disconnected with. */
package client;

public class ApiClient {
    public String disconnectReason;

    public void disconnect(String reason) {
        this.disconnectReason = reason;
    }
}
