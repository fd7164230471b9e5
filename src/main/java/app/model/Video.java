package app.model;

/**
 * Episode node in a linked sequence, with a parent and next/previous links.
 */
public class Video extends Card implements ir.mirrajabi.searchdialog.core.Searchable, Cloneable {
    private String category;
    private String channelId;
    private int sectionId;
    private String synopsis;
    private Video parent;

    private Video next;
    private Video previous;
    private boolean favorite;
    private boolean hidden;
    private String image;
    private boolean locked;
    private boolean playable;
    private int position;
    private int season;
    private boolean watched;
    private int duration;
    private int year;
    /**
     * New videos are visible by default; every other flag starts false.
     */
    private boolean visible = true;


    public String getCategory() {
        return this.category;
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

    public int getDuration() {
        return this.duration;
    }

    public int getPosition() {
        return this.position;
    }

    public String getSynopsis() {
        return this.synopsis;
    }

    public int getYear() {
        return this.year;
    }

    public Video getParent() {
        return this.parent;
    }

    public String getImage() {
        return this.image;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public boolean isWatched() {
        return this.watched;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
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
    public void setParent(Video parent) {
        this.parent = parent;
    }


    public void setImage(String str) {
        this.image = str;
    }

    /**
     * Método necesario para soporte de clonación (implementa Cloneable).
     *
     * @return Un clon superficial de la instancia.
     * @throws CloneNotSupportedException Si ocurre un error en la clonación.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone shares parent, next and previous with the source, so relinking one copy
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
     * Obtiene el siguiente capítulo en la secuencia.
     *
     * @return El objeto Video siguiente.
     */
    public Video getNext() {
        return next;
    }

    /**
     * Obtiene el número de temporada.
     *
     * @return La temporada actual.
     */
    public int getSeason() {
        return season;
    }

    /**
     * Marca el video como reproducible o no.
     *
     * @param playable true si puede reproducirse, false si no.
     */
    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    /**
     * Comprueba si el video es visible para el usuario.
     *
     * @return true si es visible, false si está oculto.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Establece si el video debe mostrarse.
     *
     * @param visible Nuevo estado de visibilidad.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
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
     * Define el siguiente capítulo después de este.
     *
     * @param next El objeto Video siguiente.
     */
    public void setNext(Video next) {
        this.next = next;
    }

    /**
     * Define el número de temporada a la que pertenece este video.
     *
     * @param season Número de temporada.
     */
    public void setSeason(int season) {
        this.season = season;
    }

}
