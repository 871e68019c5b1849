package model;

/**
 * The server's answer to most calls: a status ("ok" or not) and a message naming the outcome.
 */
public class SimpleResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
