/*
 * Ignores the bean and builds a permission prompt card. It first checks the overlay permission,
 * using goToType 0. If that is granted, it checks usage access with goToType 1, unless the
 * "view_app_click" flag is set. When both checks pass, it returns null.
 */
package material.com.top.adapter;

import com.garsario.data.bean.CardBean;
import com.oz.config.AppPrefs;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.manager.PermissionManager;

import material.com.top.R;
import material.com.top.model.CardModel;

public class PermissionCardHandler extends CardHandler {

    @Override
    public CardModel createCard(CardBean bean) {

        if (!PermissionManager.getInstance().checkOverlayPermission()) {
            CardModel model = new CardModel();

            model.setItemType(CardModel.CARD_PERMISSION);
            model.title = context.getString(R.string.item_permission_title);
            model.goToType = 0;

            return model;
        } else if (!PermissionChecker.hasUsageAccess(context) && !AppPrefs.getKeepAliveFlag("view_app_click", false)) {

            CardModel model = new CardModel();

            model.setItemType(CardModel.CARD_VIEWAPP_PERMISSION);
            model.title = "viewapp_perm";
            model.goToType = 1;

            return model;
        }

        return null;
    }
}
