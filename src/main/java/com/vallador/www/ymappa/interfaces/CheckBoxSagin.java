/*
 * Single-method callback interface that receives an int position through checksagin.
 */
package com.vallador.www.ymappa.interfaces;

public interface CheckBoxSagin {
    void checksagin(int position);
}
