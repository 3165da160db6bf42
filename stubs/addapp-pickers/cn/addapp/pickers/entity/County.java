// Stand-in for the Android-Pickers library's County (cn.addapp.pickers.entity), which no registry
// serves.
package cn.addapp.pickers.entity;

public class County extends Area {

    public County() {
    }

    public County(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
