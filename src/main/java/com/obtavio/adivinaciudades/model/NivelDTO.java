/*
 * Data holder for four Integer values and a list of FaseDTO entries. The internal NivelDTO's
 * convertObjects copies the four values across and converts each entry in _fa in list order.
 */
package com.obtavio.adivinaciudades.model;

import java.util.ArrayList;
import java.util.List;

public class NivelDTO {

    private Integer _n;

    private Integer _pb;

    private Integer _pr;

    private Integer _ti;

    /**
     * Empty by default, so a level with no entries converts to an empty list instead of failing.
     */
    private List<FaseDTO> _fa = new ArrayList<>();

    public Integer get_n() {
        return _n;
    }

    public void set_n(Integer _n) {
        this._n = _n;
    }

    public Integer get_pb() {
        return _pb;
    }

    public void set_pb(Integer _pb) {
        this._pb = _pb;
    }

    public Integer get_pr() {
        return _pr;
    }

    public void set_pr(Integer _pr) {
        this._pr = _pr;
    }

    public Integer get_ti() {
        return _ti;
    }

    public void set_ti(Integer _ti) {
        this._ti = _ti;
    }

    public List<FaseDTO> get_fa() {
        return _fa;
    }

    public void set_fa(List<FaseDTO> _fa) {
        this._fa = _fa;
    }
}
