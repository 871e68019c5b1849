package model;

/**
 * The session that api/auth (and updateInfo) answers with: the token and the user's name.
 */
public class Token {

    private String token;
    private String name;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
