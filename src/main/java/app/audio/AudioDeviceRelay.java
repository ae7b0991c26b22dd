/*
 * Relays Android audio device add and remove callbacks to one of three targets, chosen by kind
 * when the relay is built. Kind 0 maps each AudioDeviceInfo through DeviceInfoMapper and
 * dispatches the list to a DeviceEventSink under the callback's name. Kind 1 passes the result of
 * c_2.b, built from the target's b, j and i fields, to the target's a method. Any other kind keeps
 * a DeviceSetHolder's device set current and turns Bluetooth SCO on or off to match what is left
 * in it.
 */
package app.audio;

import app.camera.util.DeviceInfoMapper;

import R5.j_2;
import R5.l_2;

import Z0.F_2;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import f1.c_2;
import f1.e;

import f6.i_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import channel.DeviceEventSink;

import W0.d_2;

import input.DeviceSetHolder;

public final class AudioDeviceRelay extends AudioDeviceCallback {
    /**
     * Selects the switch branch in both callbacks; every value other than 0 and 1 takes the
     * default branch.
     */
    public final int kind;
    /**
     * Must match kind: a DeviceEventSink for 0, an f1 e for 1, and a DeviceSetHolder otherwise, or
     * the cast in the first callback throws ClassCastException.
     */
    public final Object target;

    public AudioDeviceRelay(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.media.AudioDeviceCallback
    public final void onAudioDevicesAdded(AudioDeviceInfo[] audioDeviceInfoArr) {
        switch (this.kind) {
            case 0:
                i_2.e("addedDevices", audioDeviceInfoArr);
                DeviceEventSink deviceEventSink = (DeviceEventSink) this.target;
                // Presized to the array length because each device maps to exactly one entry, in
                // the callback's order.
                ArrayList arrayList = new ArrayList(audioDeviceInfoArr.length);
                for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfoArr) {
                    arrayList.add(DeviceInfoMapper.map(audioDeviceInfo));
                }
                deviceEventSink.dispatch("onAudioDevicesAdded", arrayList);
                return;
            case 1:
                e audioRouteState = (e) this.target;
                // The added array is not passed on; the result is recomputed only from the
                // target's stored b, j and i fields.
                audioRouteState.a(c_2.b((Context) audioRouteState.b, (d_2) audioRouteState.j, (AudioDeviceInfo) audioRouteState.i));
                return;
            default:
                i_2.e("addedDevices", audioDeviceInfoArr);
                DeviceSetHolder deviceSetHolder = (DeviceSetHolder) this.target;
                Iterable iterable = j_2.b(audioDeviceInfoArr);
                // The same filter is used on removal, so a device kept here is matched again when
                // it goes away.
                Collection inputDevices = new ArrayList();
                for (Object obj : iterable) {
                    AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) obj;
                    // input devices other than telephony (18), remote submix (25) and echo reference (28)
                    if (audioDeviceInfo.isSource() && audioDeviceInfo.getType() != 18 && audioDeviceInfo.getType() != 25 && audioDeviceInfo.getType() != 28) {
                        inputDevices.add(obj);
                    }
                }
                // The set is a HashSet, so a device reported twice is stored once.
                deviceSetHolder.devices.addAll(inputDevices);
                HashSet<AudioDeviceInfo> hashSet = deviceSetHolder.devices;
                if (hashSet != null) {
                    if (hashSet.isEmpty()) {
                        return;
                    }
                    Iterator<AudioDeviceInfo> it = hashSet.iterator();
                    // go on only if a Bluetooth SCO device (type 7) is present
                    while (true) {
                        if (!it.hasNext()) {
                            return;
                        } else if (it.next().getType() == 7) {
                            break;
                        }
                    }
                    AudioManager audioManager = deviceSetHolder.audioManager;
                    // SCO is started only when the platform reports it usable outside a call and
                    // it is not already on; otherwise nothing changes.
                    if (audioManager.isBluetoothScoAvailableOffCall() && !audioManager.isBluetoothScoOn()) {
                        audioManager.startBluetoothSco();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // android.media.AudioDeviceCallback
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] audioDeviceInfoArr) {
        switch (this.kind) {
            case 0:
                i_2.e("removedDevices", audioDeviceInfoArr);
                DeviceEventSink deviceEventSink = (DeviceEventSink) this.target;
                ArrayList arrayList = new ArrayList(audioDeviceInfoArr.length);
                for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfoArr) {
                    arrayList.add(DeviceInfoMapper.map(audioDeviceInfo));
                }
                deviceEventSink.dispatch("onAudioDevicesRemoved", arrayList);
                return;
            case 1:
                e audioRouteState = (e) this.target;
                // forget the routed device once it has been removed
                if (F_2.m(audioDeviceInfoArr, (AudioDeviceInfo) audioRouteState.i)) {
                    audioRouteState.i = null;
                }
                // Runs after the clearing above, so a removed routed device is no longer used in
                // the recomputation.
                audioRouteState.a(c_2.b((Context) audioRouteState.b, (d_2) audioRouteState.j, (AudioDeviceInfo) audioRouteState.i));
                return;
            default:
                i_2.e("removedDevices", audioDeviceInfoArr);
                DeviceSetHolder deviceSetHolder = (DeviceSetHolder) this.target;
                Iterable iterable = j_2.b(audioDeviceInfoArr);
                ArrayList inputDevices = new ArrayList();
                for (Object obj : iterable) {
                    AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) obj;
                    // input devices other than telephony (18), remote submix (25) and echo reference (28)
                    if (audioDeviceInfo.isSource() && audioDeviceInfo.getType() != 18 && audioDeviceInfo.getType() != 25 && audioDeviceInfo.getType() != 28) {
                        inputDevices.add(obj);
                    }
                }
                // Devices that were never added are ignored by removeAll.
                deviceSetHolder.devices.removeAll(l_2.V(inputDevices));
                HashSet<AudioDeviceInfo> hashSet = deviceSetHolder.devices;
                if (hashSet != null && !hashSet.isEmpty()) {
                    Iterator<AudioDeviceInfo> it = hashSet.iterator();
                    // keep SCO running while a Bluetooth SCO device (type 7) remains
                    while (it.hasNext()) {
                        if (it.next().getType() == 7) {
                            return;
                        }
                    }
                }
                // Reached when the set is null, empty or holds no type 7 device. Example: the set
                // holds a built-in mic and an SCO headset; the headset is removed, the loop finds
                // no type 7, and stopBluetoothSco runs if SCO is on.
                AudioManager audioManager = deviceSetHolder.audioManager;
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.stopBluetoothSco();
                    return;
                }
                return;
        }
    }
}
