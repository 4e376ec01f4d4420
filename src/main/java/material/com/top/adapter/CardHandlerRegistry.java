/*
 * Maps integer card types to the handler that builds each card, registering handlers for types 0
 * through 6 when constructed and handing them out with the registry's context attached.
 */
package material.com.top.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CardHandlerRegistry {

    /**
     * Static, so all registry objects share one map; each constructor call puts keys 0 to 6 again,
     * replacing the earlier handlers.
     */
    private static Map<Integer, CardHandler> handlers = new HashMap<>();
    private static volatile CardHandlerRegistry instance;
    private Context context;

    public static CardHandlerRegistry getInstance(Context context) {

        if (instance == null) {
            return new CardHandlerRegistry(context);
        } else {
            return instance;
        }
    }

    public CardHandlerRegistry(Context context) {

        this.context = context;

        registerFactory(0, new PermissionCardHandler());
        registerFactory(1, new FallbackCardHandler());
        registerFactory(2, new RatingCardHandler());
        registerFactory(3, new DiscordInstalledCardHandler());
        registerFactory(4, new NoFortniteCardHandler());
        registerFactory(5, new FortniteInstalledCardHandler());

        registerFactory(6, new DefaultCardHandler());
    }

    /**
     * Returns null for a type with no handler; otherwise the shared handler's context is
     * overwritten with this registry's context before it is returned.
     */
    public CardHandler getHandler(int type) {

        CardHandler handler = handlers.get(type);
        if (handler != null) {
            handler.setContext(context);
        }

        return handler;
    }

    public void registerFactory(int itemType, CardHandler handler) {

        handlers.put(itemType, handler);
    }
}
