/*
 * Stand-in for UpdateAppUtils (model.UiConfig): the look of the update dialog. Only the type is
 * kept ("SIMPLE", "PLENTIFUL" or "CUSTOM"); the stand-in shows a plain AlertDialog for every type.
 */
package model;

public class UiConfig {

    private String uiType = "SIMPLE";

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
