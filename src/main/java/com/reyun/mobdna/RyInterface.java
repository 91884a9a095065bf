/*
 * Single callback that receives a file name string.
 */
package com.reyun.mobdna;

public interface RyInterface {
    public void callback(String filename);
}
