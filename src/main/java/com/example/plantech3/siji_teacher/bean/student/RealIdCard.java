/*
 * Wrapper for an ID card recognition result; the recognized values live in the nested ContentBean,
 * and the outer class declares no fields of its own.
 */
package com.example.plantech3.siji_teacher.bean.student;

/**
 * 身份证识别结果
 */
public class RealIdCard {

    /**
     * Name, ID number, sex and cropped image, all strings, each with a plain getter and setter.
     */
    public static class ContentBean {

        // 裁剪后的身份证图片（base64）
        private String cropped_image;
        private String name;
        private String id_number;
        private String sex;

        public String getCropped_image() {
            return cropped_image;
        }

        public void setCropped_image(String cropped_image) {
            this.cropped_image = cropped_image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
