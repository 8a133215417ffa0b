package com.weldemex.kuozhi.imserver.entity.message;

/**
 * Where a message comes from: a user, or for a push the course, classroom, school ... it is about.
 */
public class Source extends Destination {

    public Source(int id, String type, String nickname) {
        super(id, type, nickname);
    }
}
