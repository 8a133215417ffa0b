package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a redeemed code gave the user: its products, each a target (course, classroom) and its title.
 */
public class ProductResult implements Serializable {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public static class Product implements Serializable {
        private String targetType;
        private int targetId;
        private Course course;

        public String getTargetType() {
            return targetType;
        }

        public int getTargetId() {
            return targetId;
        }

        public Course getCourse() {
            return course;
        }
    }

    public static class Course implements Serializable {
        public String displayedTitle;
    }
}
