package model;

/**
 * The server's answer to an arrival (api/saveLlegada): a status and a message, as SimpleResponse.
 */
public class ResultadoLlegada extends SimpleResponse {
}
