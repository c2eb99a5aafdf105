/*
 * One dua category as stored by DuaRepository: its id and display name.
 */
package com.mivorio.dev540689.app521846.Models;

public class DuaCategoryModel {

    private final int id;
    private final String name;

    public DuaCategoryModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
