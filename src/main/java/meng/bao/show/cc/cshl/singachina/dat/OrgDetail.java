/*
 * Mutable holder for one OrgDetail record, with twenty-seven String fields and only the default
 * constructor. Each field has one getter and one setter. Every field starts null and is filled one
 * setter at a time, so a reader must expect null for any value not yet set. Values such as
 * coordinates and numbers are kept as text and must be parsed by callers.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class OrgDetail {

    private String phone;
    private String stu_number;
    private String tj_state;
    private String addr;
    private String haoping;
    private String city;
    private String id;
    private String edu_video;
    private String description;
    private String tea_level;
    private String name;
    private String province;
    /**
     * Longitude and latitude are strings; a caller that needs numbers must parse them, and a null
     * or non-numeric value makes the parse fail.
     */
    private String longitude;
    private String intime;
    private String xy_show;
    private String active_info;
    private String speciality;
    private String org_showpic;
    private String keyword;
    private String image;
    private String tea_number;
    private String county;
    private String jf;
    private String latitude;
    /**
     * The three attestation fields are declared in reverse order, but each getter and setter pairs
     * with the field of the same number.
     */
    private String attestation3;
    private String attestation2;
    private String attestation1;

    /**
     * Getter names keep the fields' underscores, so getStu_number reads stu_number and each
     * accessor pair matches its field name letter for letter.
     */
    public String getPhone(){
        return phone;
    }

    public String getStu_number(){
        return  stu_number;
    }

    public String getTj_state(){
        return tj_state;
    }

    public String getAddr(){
        return addr;
    }

    public String getHaoping(){
        return haoping;
    }

    public String getCity(){
        return city;
    }

    public String getId(){
        return id;
    }

    public String getEdu_video(){
        return edu_video;
    }

    public String getDescription(){
        return description;
    }

    public String getTea_level(){
        return tea_level;
    }

    public String getName(){
        return name;
    }

    public String getProvince(){
        return province;
    }

    public String getLongitude(){
        return longitude;
    }

    public String getIntime(){
        return intime;
    }

    public String getXy_show(){
        return xy_show;
    }

    public String getActive_info(){
        return active_info;
    }

    public String getSpeciality(){
        return  speciality;
    }

    public String getOrg_showpic(){
        return org_showpic;
    }

    public String getKeyword(){
        return keyword;
    }

    public String getImage(){
        return image;
    }

    public String getTea_number(){
        return tea_number;
    }

    public String getCounty(){
        return county;
    }

    public String getJf(){
        return jf;
    }

    public String getLatitude(){
        return latitude;
    }

    public String getAttestation3(){
        return attestation3;
    }

    public String getAttestation2(){
        return attestation2;
    }

    public String getAttestation1(){
        return attestation1;
    }

    /**
     * Setters store their argument as given with no checks; passing null returns a field to its
     * initial state.
     */
    public void setPhone(String phone){
        this.phone = phone;
    }

    public void setStu_number(String stu_number){
        this.stu_number = stu_number;
    }

    public void setTj_state(String tj_state){
        this.tj_state = tj_state;
    }

    public void setAddr(String addr){
        this.addr = addr;
    }

    public void setHaoping(String haoping){
        this.haoping = haoping;
    }

    public void setCity(String city){
        this.city = city;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setEdu_video(String edu_video){
        this.edu_video = edu_video;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setTea_level(String tea_level){
        this.tea_level = tea_level;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setProvince(String province){
        this.province = province;
    }

    public void setLongitude(String longitude){
        this.longitude = longitude;
    }

    public void setIntime(String intime){
        this.intime = intime;
    }

    public void setXy_show(String xy_show){
        this.xy_show = xy_show;
    }

    public void setActive_info(String active_info){
        this.active_info = active_info;
    }

    public void setSpeciality(String speciality){
        this.speciality = speciality;
    }

    public void setOrg_showpic(String org_showpic){
        this.org_showpic = org_showpic;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    public void setImage(String image){
        this.image = image;
    }

    public void setTea_number(String tea_number){
        this.tea_number = tea_number;
    }

    public void setCounty(String county){
        this.county = county;
    }

    public void setJf(String jf){
        this.jf = jf;
    }

    public void setLatitude(String latitude){
        this.latitude = latitude;
    }

    public void setAttestation3(String attestation3){
        this.attestation3 = attestation3;
    }

    public void setAttestation2(String attestation2){
        this.attestation2 = attestation2;
    }

    public void setAttestation1(String attestation1){
        this.attestation1 = attestation1;
    }
}
