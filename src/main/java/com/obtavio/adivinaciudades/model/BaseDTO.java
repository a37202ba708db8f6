/*
 * Holds a single NivelDTO in _m, which is set and read only through its two accessors.
 */
package com.obtavio.adivinaciudades.model;

public class BaseDTO {

    private NivelDTO _m;

    public NivelDTO get_m() {
        return _m;
    }

    public void set_m(NivelDTO _m) {
        this._m = _m;
    }
}
