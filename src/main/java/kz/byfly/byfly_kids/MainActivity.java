/*
 * The app's launcher activity: Flutter's activity with the app's plug-ins registered with its engine,
 * as Flutter's generated registrant does.
 */
package kz.byfly.byfly_kids;

import app.ar.KidsArPlugin;
import app.peers.ModelStorePlugin;

import garridor.GarriDorPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new KidsArPlugin());
        flutterEngine.getPlugins().add(new ModelStorePlugin());
        flutterEngine.getPlugins().add(new GarriDorPlugin());
    }
}
