package model;

/**
 * The server's answer to an arrival (api/saveLlegada).
 */
public class ResultadoLlegada {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
