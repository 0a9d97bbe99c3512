/*
 * Holds the detail record for one organisation: one String field per response key plus three extra
 * ones, each with a getter and setter that store and return the value as is. Nothing links the
 * fields to one another, so coordinates, counts and certificates are each set and read
 * independently.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * {
 * "id": "机构ID",
 * "name": "机构名称",
 * "description": "机构描述",
 * "phone": "机构联系电话",
 * "image": "机构logo",
 * "speciality": "专长",
 * "addr": "机构所在地",
 * "tea_number": "总教练数量",
 * "stu_number: "服务学员数量",
 * "haoping": "",
 * "tea_level": "教练星级",
 * "attestation1": "证明1",
 * "attestation2": "证明2",
 * "attestation3": "证明3",
 * "latitude": "纬度",
 * "longitude": "经度"
 * }
 */

public class OrgDetail {
    /**
     * Every value is a String, including counts, coordinates and level. Parse before arithmetic,
     * and expect null for keys the response lacks. at_number, picNumber and at_state are not in
     * the key list above.
     */
    private String id, at_number, name, description, longitude,
            picNumber, speciality, tea_number, latitude, addr, stu_number, haoping, tea_level, attestation3, attestation2, attestation1, image, at_state,
            phone;

    public String getAt_number() {
        return at_number;
    }

    public void setAt_number(String at_number) {
        this.at_number = at_number;
    }

    public String getAt_state() {
        return at_state;
    }

    public void setAt_state(String at_state) {
        this.at_state = at_state;
    }

    public String getPicNumber() {
        return picNumber;
    }

    public void setPicNumber(String picNumber) {
        this.picNumber = picNumber;
    }

    /**
     * The phone value is returned exactly as stored, so any formatting or dialling is up to the
     * caller.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStu_number() {
        return stu_number;
    }

    public void setStu_number(String stu_number) {
        this.stu_number = stu_number;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * haoping is listed with an empty description in the key list, so the class fixes no format
     * for it; treat it only as the text it holds.
     */
    public String getHaoping() {
        return haoping;
    }

    public void setHaoping(String haoping) {
        this.haoping = haoping;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * tea_level is the coach star level as text; for example, "4" has to become the number 4
     * before four stars can be drawn from it.
     */
    public String getTea_level() {
        return tea_level;
    }

    public void setTea_level(String tea_level) {
        this.tea_level = tea_level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Longitude and latitude are separate Strings with separate setters, so a map position needs
     * both to be non-null; with only one of them set there is no usable point.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * tea_number and stu_number are counts held as text; for example, "12" must be parsed to 12
     * before adding, and a non-numeric value would make Integer.parseInt throw
     * NumberFormatException.
     */
    public String getTea_number() {
        return tea_number;
    }

    public void setTea_number(String tea_number) {
        this.tea_number = tea_number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * The three attestation slots are fixed fields rather than a list, so code that shows
     * certificates must read attestation1, attestation2 and attestation3 one by one and skip any
     * that are null.
     */
    public String getAttestation3() {
        return attestation3;
    }

    public void setAttestation3(String attestation3) {
        this.attestation3 = attestation3;
    }

    public String getAttestation2() {
        return attestation2;
    }

    public void setAttestation2(String attestation2) {
        this.attestation2 = attestation2;
    }

    public String getAttestation1() {
        return attestation1;
    }

    public void setAttestation1(String attestation1) {
        this.attestation1 = attestation1;
    }
}
