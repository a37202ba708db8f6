/*
 * Mirrors the model NivelDTO and builds itself from it. convertObjects runs on a throwaway
 * instance and copies the four Integer values. Each phase goes through the internal FaseDTO's
 * conversion, so every option list still refers to the source's list.
 */
package com.obtavio.adivinaciudades.model.internal;

import java.util.ArrayList;
import java.util.List;

public class NivelDTO {

    private Integer nivel_app;

    private Integer puntos_base_app;

    private Integer puntos_resta_app;

    private Integer tiempo_app;

    private List<FaseDTO> fases_app = new ArrayList<>();

    public Integer getNivel_app() {
        return nivel_app;
    }

    public void setNivel_app(Integer nivel_app) {
        this.nivel_app = nivel_app;
    }

    public Integer getPuntos_base_app() {
        return puntos_base_app;
    }

    public void setPuntos_base_app(Integer puntos_base_app) {
        this.puntos_base_app = puntos_base_app;
    }

    public Integer getPuntos_resta_app() {
        return puntos_resta_app;
    }

    public void setPuntos_resta_app(Integer puntos_resta_app) {
        this.puntos_resta_app = puntos_resta_app;
    }

    public Integer getTiempo_app() {
        return tiempo_app;
    }

    public void setTiempo_app(Integer tiempo_app) {
        this.tiempo_app = tiempo_app;
    }

    public List<FaseDTO> getFases_app() {
        return fases_app;
    }

    public void setFases_app(List<FaseDTO> fases_app) {
        this.fases_app = fases_app;
    }

    public NivelDTO convertObjects(com.obtavio.adivinaciudades.model.NivelDTO temp){
        NivelDTO tempApp = new NivelDTO();
        List<FaseDTO> fasesApps = new ArrayList<>();
        // Index order is kept, so the phase at position i in the source is at position i in the
        // result. A null get_fa throws NullPointerException, while an empty list gives an empty
        // result.
        for(int i = 0; i<temp.get_fa().size(); i++){
            // Each call reads the default locale again, so the language choice is made separately
            // for every phase.
            fasesApps.add(new FaseDTO().convertObjects(temp.get_fa().get(i)));
        }
        tempApp.setFases_app(fasesApps);
        tempApp.setNivel_app(temp.get_n());
        tempApp.setPuntos_base_app(temp.get_pb());
        tempApp.setPuntos_resta_app(temp.get_pr());
        tempApp.setTiempo_app(temp.get_ti());
        return tempApp;
    }
}
