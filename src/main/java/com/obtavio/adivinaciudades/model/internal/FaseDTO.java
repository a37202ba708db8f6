/*
 * Mirrors the model FaseDTO with longer field names and builds itself from it. convertObjects
 * ignores the receiver's own fields and returns a new object. It copies six values unchanged,
 * strips whitespace from _f and _u, and prefixes them to form an image address and a Wikipedia
 * link. The Spanish Wikipedia is used only when the default language is Spanish.
 */
package com.obtavio.adivinaciudades.model.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FaseDTO {

    private Integer tipo_app;

    private String pregunta_app;

    private List<String> opciones_app = new ArrayList<>();

    private Integer respuesta_app;

    private String foto_app;

    private Integer puntos_app;

    private String descripcion_app;

    private String url_app;

    public Integer getTipo_app() {
        return tipo_app;
    }

    public void setTipo_app(Integer tipo_app) {
        this.tipo_app = tipo_app;
    }

    public String getPregunta_app() {
        return pregunta_app;
    }

    public void setPregunta_app(String pregunta_app) {
        this.pregunta_app = pregunta_app;
    }

    public List<String> getOpciones_app() {
        return opciones_app;
    }

    public void setOpciones_app(List<String> opciones_app) {
        this.opciones_app = opciones_app;
    }

    public Integer getRespuesta_app() {
        return respuesta_app;
    }

    public void setRespuesta_app(Integer respuesta_app) {
        this.respuesta_app = respuesta_app;
    }

    public String getFoto_app() {
        return foto_app;
    }

    public void setFoto_app(String foto_app) {
        this.foto_app = foto_app;
    }

    public Integer getPuntos_app() {
        return puntos_app;
    }

    public void setPuntos_app(Integer puntos_app) {
        this.puntos_app = puntos_app;
    }

    public String getDescripcion_app() {
        return descripcion_app;
    }

    public void setDescripcion_app(String descripcion_app) {
        this.descripcion_app = descripcion_app;
    }

    public String getUrl_app() {
        return url_app;
    }

    public void setUrl_app(String url_app) {
        this.url_app = url_app;
    }

    public FaseDTO convertObjects(com.obtavio.adivinaciudades.model.FaseDTO temp){
        FaseDTO tempApp = new FaseDTO();
        String langCode = "ang";
        try{
            // getISO3Language throws MissingResourceException when no three-letter code exists, so
            // the catch falls back to "ang" and the conversion still goes on.
            langCode= Locale.getDefault().getISO3Language();
            // Any language outside these twelve codes becomes "ang". Of the kept codes only "spa"
            // changes the result below; for example, "fra" still gets the general Wikipedia link.
            if(!langCode.equals("zho")&&!langCode.equals("tur")&&!langCode.equals("rus")&&!langCode.equals("por")&&!langCode.equals("jpn")&&!langCode.equals("ita")&&!langCode.equals("deu")&&!langCode.equals("fra")&&!langCode.equals("kor")&&!langCode.equals("hin")&&!langCode.equals("spa")&&!langCode.equals("pol")) langCode="ang";
        }catch(Exception e){
            langCode="ang";
        }
        tempApp.setDescripcion_app(temp.get_d());
        // Every run of whitespace is removed, so "Big Ben.jpg" becomes "BigBen.jpg". A null get_f
        // throws NullPointerException here.
        tempApp.setFoto_app("http://images.example/" + temp.get_f().replaceAll("\\s+",""));
        // The source list reference is reused, not copied, so changing one object's options also
        // changes the other's.
        tempApp.setOpciones_app(temp.get_o());
        tempApp.setPregunta_app(temp.get_p());
        tempApp.setPuntos_app(temp.get_pt());
        tempApp.setRespuesta_app(temp.get_r());
        tempApp.setTipo_app(temp.get_t());
        // The prefix has no trailing slash, so get_u must begin with "/" for a well-formed link. A
        // null get_u throws NullPointerException.
        if(langCode.equals("spa")) tempApp.setUrl_app("https://es.wikipedia.org/wiki" + temp.get_u().replaceAll("\\s+",""));
        else tempApp.setUrl_app("https://wikipedia.org/wiki" + temp.get_u().replaceAll("\\s+",""));
        return tempApp;
    }
}
