/*
 * Plain holder of one login's user id, name, token and password, which is turned into JSON for
 * saving on the device.
 */
package cn.evtelix.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved login. toJSONObject writes the keys SessionUtils reads back: "userId", "username",
 * "token" and "password".
 */
public class Session {

    private String userId;
    private String username;
    private String token;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A null field leaves its key out, so reading it back leaves that field null again.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        // With literal keys and string values these puts are not expected to throw; the catch only
        // logs, and the object is returned with whatever was put.
        try {
            object.put("userId", userId);
            object.put("username", username);
            object.put("token", token);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        // The password is left out, so logging a session does not print it.
        return "Session{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
