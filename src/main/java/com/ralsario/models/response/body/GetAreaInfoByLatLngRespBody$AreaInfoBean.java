/*
 * Holds one area's details for a latitude/longitude lookup: area and city IDs, a name, an opening
 * flag and a pause prompt. Each setter stores its value unchanged and each getter returns it, with
 * no checks.
 */
package com.ralsario.models.response.body;

public class GetAreaInfoByLatLngRespBody$AreaInfoBean {

    private int AreaID;
    private int CityID;
    private String Name;
    /**
     * IsOpening is kept as an int rather than a boolean, so callers compare it with a number.
     */
    private int IsOpening;
    private String PausePrompt;

    public void setAreaID(int AreaID) {
        this.AreaID = AreaID;
    }

    public void setCityID(int CityID) {
        this.CityID = CityID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setIsOpening(int IsOpening) {
        this.IsOpening = IsOpening;
    }

    public void setPausePrompt(String PausePrompt) {
        this.PausePrompt = PausePrompt;
    }

    public int getAreaID() {
        return AreaID;
    }

    public int getCityID() {
        return CityID;
    }

    public String getName() {
        return Name;
    }

    public int getIsOpening() {
        return IsOpening;
    }

    public String getPausePrompt() {
        return PausePrompt;
    }
}
