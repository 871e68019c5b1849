package objetos;

/**
 * The form values that are computed before a send: the position as "lat,lng", the seal rows joined
 * with commas and whether the seal was found open ("si"/"no").
 */
public class NovedadObj {

    private String coordenadasString;
    private String incautadas;
    private String averiadas;
    private String roto;

    public String getCoordenadasString() {
        return coordenadasString;
    }

    public void setCoordenadasString(String coordenadasString) {
        this.coordenadasString = coordenadasString;
    }

    public String getIncautadas() {
        return incautadas;
    }

    public void setIncautadas(String incautadas) {
        this.incautadas = incautadas;
    }

    public String getAveriadas() {
        return averiadas;
    }

    public void setAveriadas(String averiadas) {
        this.averiadas = averiadas;
    }

    public String getRoto() {
        return roto;
    }

    public void setRoto(String roto) {
        this.roto = roto;
    }
}
