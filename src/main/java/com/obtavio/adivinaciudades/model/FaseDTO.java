/*
 * Plain data holder with eight fields and their accessors. The internal FaseDTO's convertObjects
 * reads each field once and copies it into its *_app counterpart, and builds an image address and
 * a Wikipedia link from _f and _u.
 */
package com.obtavio.adivinaciudades.model;

import java.util.ArrayList;
import java.util.List;

public class FaseDTO {

    private Integer _t;

    private String _p;

    /**
     * Starts as an empty list, but set_o replaces the reference, so the field can become null or
     * be shared with the caller.
     */
    private List<String> _o = new ArrayList<>();

    private Integer _r;

    private String _f;

    private Integer _pt;

    private String _d;

    private String _u;

    public Integer get_t() {
        return _t;
    }

    public void set_t(Integer _t) {
        this._t = _t;
    }

    public String get_p() {
        return _p;
    }

    public void set_p(String _p) {
        this._p = _p;
    }

    public List<String> get_o() {
        return _o;
    }

    public void set_o(List<String> _o) {
        this._o = _o;
    }

    public Integer get_r() {
        return _r;
    }

    public void set_r(Integer _r) {
        this._r = _r;
    }

    public String get_f() {
        return _f;
    }

    public void set_f(String _f) {
        this._f = _f;
    }

    public Integer get_pt() {
        return _pt;
    }

    public void set_pt(Integer _pt) {
        this._pt = _pt;
    }

    public String get_d() {
        return _d;
    }

    public void set_d(String _d) {
        this._d = _d;
    }

    public String get_u() {
        return _u;
    }

    public void set_u(String _u) {
        this._u = _u;
    }
}
