// Stand-in for Flutter's embedding (not served by any registry): keeps the registered view factories and
// the live platform views, and puts each view's getView() into the activity's Flutter view.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;
    private ViewGroup flutterView;

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    public void attach(Context context, ViewGroup flutterView) {
        this.context = context;
        this.flutterView = flutterView;
    }

    public void detach() {
        for (Integer id : views.keySet().toArray(new Integer[0])) dispose(id);
        context = null;
        flutterView = null;
    }

    /** What the framework does on Dart's "create": the creation params come encoded by the factory's codec. */
    public PlatformView create(String viewType, int id, ByteBuffer encodedArgs) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        if (views.containsKey(id)) throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
        Object args = encodedArgs == null || factory.getCreateArgsCodec() == null ? null : factory.getCreateArgsCodec().decodeMessage(encodedArgs);
        PlatformView view = factory.create(context, id, args);
        views.put(id, view);
        if (flutterView != null && view.getView() != null) {
            flutterView.addView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public void dispose(int id) {
        PlatformView view = views.remove(id);
        if (view == null) return;
        if (flutterView != null && view.getView() != null) flutterView.removeView(view.getView());
        view.dispose();
    }
}
