package app.model;

/**
 * Card record. The id has no setter here, so it stays 0 unless set some other way.
 */
public class Card {

    // Identificador de la película
    private long id;

    // Título principal de la película
    private String title;

    // Subtítulo descriptivo
    private String subtitle;

    public long getId() {
        return id;
    }
    /**
     * Obtiene el subtítulo descriptivo.
     *
     * @return El subtítulo.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Establece el subtítulo descriptivo.
     *
     * @param subtitle Nuevo subtítulo.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Establece el título principal.
     *
     * @param title Nuevo título.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Obtiene el título principal.
     *
     * @return El título.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Representa la película como un String legible.
     *
     * @return Cadena con ID y título.
     */
    @Override
    public String toString() {
        // Output includes only the id and title, not the subtitle.
        return "Tarjeta{" +
                "id=" + id +
                ", title='" + title + '\'' +
                '}';
    }
}
