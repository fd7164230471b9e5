package app.model;

/**
 * Episode node in a linked sequence, with next-item, first and previous links.
 */
public class Video extends Card implements ir.mirrajabi.searchdialog.core.Searchable, Cloneable {
    private String description;
    private String channelId;
    private int sectionId;
    private String link;
    private Video nextItem;

    private Video first;
    private Video previous;
    private boolean favorite;
    private boolean playlist;
    private String image;
    private boolean locked;
    private boolean cdn;
    private int position;
    private int column;
    private boolean premium;
    private int row;
    private int number;
    /**
     * New videos are live by default; every other flag starts false.
     */
    private boolean live = true;


    public String getDescription() {
        return this.description;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getRow() {
        return this.row;
    }

    public int getPosition() {
        return this.position;
    }

    public String getLink() {
        return this.link;
    }

    public int getNumber() {
        return this.number;
    }

    public Video getNextItem() {
        return this.nextItem;
    }

    public String getImage() {
        return this.image;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isCdn() {
        return this.cdn;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public boolean isPlaylist() {
        return this.playlist;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setPlaylist(boolean playlist) {
        this.playlist = playlist;
    }

    /**
     * Discards its argument and does not change position; use setPosition for that.
     */
    public void setIndex(int position) {

    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Links are not kept in both directions; callers must set the matching link on the other node
     * themselves.
     */
    public void setNextItem(Video nextItem) {
        this.nextItem = nextItem;
    }


    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Método necesario para soporte de clonación (implementa Cloneable).
     *
     * @return Un clon superficial de la instancia.
     * @throws CloneNotSupportedException Si ocurre un error en la clonación.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone shares next item, first and previous with the source, so relinking one copy
        // changes neither the other nor the linked nodes.
        return super.clone();
    }

    /**
     * Obtiene el capítulo anterior en la secuencia.
     *
     * @return El objeto Video anterior.
     */
    public Video getPrevious() {
        return previous;
    }

    /**
     * Obtiene el primer capítulo de la secuencia.
     *
     * @return El primer objeto Video.
     */
    public Video getFirst() {
        return first;
    }

    /**
     * Obtiene la posición dentro de la fila.
     *
     * @return La columna.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Marca si el video se sirve por CDN.
     *
     * @param cdn true si se sirve por CDN, false si no.
     */
    public void setCdn(boolean cdn) {
        this.cdn = cdn;
    }

    /**
     * Comprueba si el video es en vivo.
     *
     * @return true si es en vivo, false si no.
     */
    public boolean isLive() {
        return live;
    }

    /**
     * Establece si el video es en vivo.
     *
     * @param live Nuevo estado en vivo.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * Define el capítulo anterior a este.
     *
     * @param previous El objeto Video anterior.
     */
    public void setPrevious(Video previous) {
        this.previous = previous;
    }

    /**
     * Define el primer capítulo de la secuencia.
     *
     * @param first El primer objeto Video.
     */
    public void setFirst(Video first) {
        this.first = first;
    }

    /**
     * Define la posición de este video dentro de su fila.
     *
     * @param column La columna.
     */
    public void setColumn(int column) {
        this.column = column;
    }

}
