/*
 * Plain holder for one teacher's form input, with a getter and setter per field and no checks, so
 * empty or null values pass through unchanged.
 */
package meng.bao.show.cc.cshl.singachina.dat;

/**
 * A teacher entered on the add-teacher form. Age is kept as typed; sex is 1 for male, 0 for
 * female.
 */
public class Teacher {

    private String name;
    private String phone;
    /**
     * A String, so whatever was typed, digits or not, is stored without parsing.
     */
    private String age;
    private String description;
    private String spe;
    /**
     * Defaults to 0, so a teacher whose sex is never set counts as female.
     */
    private int sex;

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getPhone(){
        return phone;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getAge(){
        return age;
    }

    public void setAge(String age){
        this.age = age;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getSpe(){
        return spe;
    }

    public void setSpe(String spe){
        this.spe = spe;
    }

    public int getSex(){
        return sex;
    }

    public void setSex(int sex){
        this.sex = sex;
    }
}
