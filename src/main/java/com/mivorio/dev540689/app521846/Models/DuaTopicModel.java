/*
 * One dua topic as stored by DuaRepository: its id and display name. A topic may be listed under
 * several categories.
 */
package com.mivorio.dev540689.app521846.Models;

public class DuaTopicModel {

    private final int id;
    private final String topicName;

    public DuaTopicModel(int id, String topicName) {
        this.id = id;
        this.topicName = topicName;
    }

    public int getId() {
        return id;
    }

    public String getTopicName() {
        return topicName;
    }
}
