// Stand-in for the Android-Pickers library's OnLinkageListener (cn.addapp.pickers.listeners), which
// no registry serves: gets AddressPicker's choice when the user confirms.
package cn.addapp.pickers.listeners;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

public interface OnLinkageListener {
    /**
     * @param county null when the picker hides counties or the city has none
     */
    void onAddressPicked(Province province, City city, County county);
}
