/*
 * Mutable holder for one Video record with ten String fields and no explicit constructor. Each
 * field has one getter and one setter. All fields start null and are filled one by one through
 * setters. No value is parsed or checked, so v_dianjishu and v_intime stay as text.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class Video {

    private String id;
    private String v_beizhu;
    private String v_content;
    private String v_dianjishu;
    private String v_intime;
    private String v_ot_id;
    private String v_suoluetu;
    private String v_suoshu;
    private String v_title;
    private String v_type;

    /**
     * Accessor names keep the field names with their prefix and underscore, so getV_title reads
     * v_title.
     */
    public String getV_title(){
        return  v_title;
    }

    public void setV_title(String v_title){
        this.v_title = v_title;
    }

    /**
     * Setters store their argument unchanged, and null is accepted and simply stored.
     */
    public void setId(String id){
        this.id = id;
    }

    public void setV_beizhu(String v_beizhu){
        this.v_beizhu = v_beizhu;
    }

    public void setV_ot_id(String v_ot_id){
        this.v_ot_id = v_ot_id;
    }

    public void setV_type(String v_type){
        this.v_type = v_type;
    }

    public void setV_content(String v_content){
        this.v_content = v_content;
    }

    public void setV_suoluetu(String v_suoluetu){
        this.v_suoluetu = v_suoluetu;
    }

    public void setV_intime(String v_intime){
        this.v_intime = v_intime;
    }

    public void setV_suoshu(String v_suoshu){
        this.v_suoshu = v_suoshu;
    }

    public void setV_dianjishu(String v_dianjishu){
        this.v_dianjishu = v_dianjishu;
    }

    public String getId(){
        return id;
    }

    public String getV_beizhu(){
        return v_beizhu;
    }

    public String getV_ot_id(){
        return v_ot_id;
    }

    public String getV_type(){
        return v_type;
    }

    public String getV_content(){
        return v_content;
    }

    public String getV_suoluetu(){
        return v_suoluetu;
    }

    public String getV_intime(){
        return v_intime;
    }

    public String getV_suoshu(){
        return v_suoshu;
    }

    public String getV_dianjishu(){
        return v_dianjishu;
    }
}
