/*
 * Serializable holder for one user's profile, filled either field by field through setters or all
 * at once from a server JSON object by parseInfo. parseInfo overwrites every field on each call,
 * so values set earlier by a setter are lost. A missing or unconvertible key gives "" for text
 * fields and 0 for numeric ones.
 */
package com.garlevel.sdk.info;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo  implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * name, head and uid are null until set or parsed; after parseInfo, a missing key leaves ""
     * instead.
     */
    private String name;
    private String head;
    private String uid;

    private String token;

    private int age;
    private String city;
    private int diamond;

    private int gender;
    private int glamourLevel;
    private int glamourValue;
    private int richLevel;
    private int richValue;
    private int vip;



    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getGender() {
        return gender;
    }

    public int getGlamourLevel() {
        return glamourLevel;
    }

    public int getGlamourValue() {
        return glamourValue;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getRichValue() {
        return richValue;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getVip() {
        return vip;
    }

    /**
     * uid is read from the key "userId", and every other field from the key of the same name.
     * optInt also converts numeric text, so "12" gives 12. jsonObject must not be null, because
     * its methods are called on it directly.
     */
    public void parseInfo(JSONObject jsonObject){
        name = jsonObject.optString("name","");
        uid = jsonObject.optString("userId","");
        head = jsonObject.optString("head","");
        token = jsonObject.optString("token","");
        age = jsonObject.optInt("age", 0);
        city = jsonObject.optString("city","");
        diamond = jsonObject.optInt("diamond", 0);
        gender = jsonObject.optInt("gender", 0);
        glamourLevel = jsonObject.optInt("glamourLevel", 0);
        glamourValue = jsonObject.optInt("glamourValue", 0);
        richLevel = jsonObject.optInt("richLevel", 0);
        richValue = jsonObject.optInt("richValue", 0);
        vip = jsonObject.optInt("vip", 0);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGlamourLevel(int glamourLevel) {
        this.glamourLevel = glamourLevel;
    }

    public void setGlamourValue(int glamourValue) {
        this.glamourValue = glamourValue;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }


}
