/*
 * Keeps support information for chat log types, keyed by type number, together with the revision
 * that information came from. The constructor restores both from LocoPreferences. Each LOGINLIST
 * response with an acceptable revision merges its entries into the map and saves the revision and
 * the whole merged set back. getRevisionInfo answers lookups and falls back to a shared default
 * for unknown types. Every read and write of the map is synchronized on the map itself.
 */
package com.kakao.group.chat.managers;

import android.text.TextUtils;
import android.util.SparseArray;

import com.kakao.group.application.Resettable;
import com.kakao.loco.json.Json;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.request.LoginMessages;
import com.kakao.loco.services.carriage.model.CarriageSupport;
import com.kakao.loco.services.carriage.model.UpdateStatus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChatLogTypeRevisionManager implements Resettable, CarriageMsgHandler {

    /**
     * Package-private and starts at 0; only applyRevision or an accepted LOGINLIST response
     * changes it.
     */
    int revision = 0;
    private final SparseArray<CarriageSupport> revisionInfos = new SparseArray<CarriageSupport>();

    /**
     * Shared fallback for unknown types: type -1, no argument, text or image, COMING_SOON and an
     * empty url.
     */
    static final CarriageSupport defaultRevisionInfo = new CarriageSupport();
    static {
        defaultRevisionInfo.type = -1;
        defaultRevisionInfo.arg = false;
        defaultRevisionInfo.text = false;
        defaultRevisionInfo.image = false;
        defaultRevisionInfo.support = UpdateStatus.COMING_SOON;
        defaultRevisionInfo.url = "";
    }

    @Inject
    public ChatLogTypeRevisionManager(CarriageMsgProcessor carriageMsgProcessor) {
        CarriageSupport[] carriageSupports = null;

        String json = LocoPreferences.getInstance().getString("chat_log_revision_Infos", null);
        if (!TextUtils.isEmpty(json)) {
            carriageSupports = Json.read(json, CarriageSupport[].class);
        }

        // Missing or empty stored JSON, or a JSON array with no entries, leaves revision at 0 and
        // the map empty.
        if (carriageSupports == null || carriageSupports.length == 0) {
            revision = 0;
        } else {
            // This local shadows the field; stored entries are applied only when the saved
            // revision is positive, otherwise the field stays at 0 and the map stays empty.
            int revision = LocoPreferences.getInstance().getInt("chat_log_revision", 0);
            if (revision > 0) {
                applyRevision(revision, carriageSupports);
            }
        }
        carriageMsgProcessor.addListener(CarriageCommand.LOGINLIST, this);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void handle(final int id, final Packet packet, final KeptMessage keptMessage) {
        switch ((CarriageCommand) packet) {
            case LOGINLIST: {
                LoginMessages.LoginResponse loginResponse = (LoginMessages.LoginResponse) keptMessage;
                // Accepts any nonzero revision that is not older than the current one, so an equal
                // revision still merges; with revision 5 held, a response of 5 or 7 is taken and 4
                // or 0 is ignored.
                if (loginResponse.revision != 0 && loginResponse.revision >= revision) {
                    if (loginResponse.revisionInfo != null && loginResponse.revisionInfo.length != 0) {
                        int newRevision = loginResponse.revision;
                        CarriageSupport[] newRevisionInfo = loginResponse.revisionInfo;
                        // merge the received entries into the known ones
                        synchronized (revisionInfos) {
                            revision = newRevision;
                            for (CarriageSupport carriageSupport : newRevisionInfo) {
                                // Merging by type keeps entries the response leaves out and
                                // replaces those it repeats.
                                revisionInfos.put(carriageSupport.type, carriageSupport);
                            }
                        }

                        synchronized (revisionInfos) {
                            if (revisionInfos.size() == 0) {
                                break;
                            }

                            // The whole merged map is written back, not just the received entries,
                            // together with the new revision, so the next constructor restores the
                            // merged state.
                            List<CarriageSupport> list = new ArrayList<CarriageSupport>(revisionInfos.size());
                            for (int i = 0; i < revisionInfos.size(); i++) {
                                list.add(revisionInfos.valueAt(i));
                            }
                            LocoPreferences.getInstance().setInt("chat_log_revision", revision);
                            LocoPreferences preferences = LocoPreferences.getInstance();
                            String json = Json.toJson(list);
                            if (!TextUtils.isEmpty(json)) {
                                preferences.setString("chat_log_revision_Infos", json);
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    public final CarriageSupport getRevisionInfo(int type) {
        CarriageSupport carriageSupport;
        synchronized (revisionInfos) {
            carriageSupport = revisionInfos.get(type);
        }

        // An unknown type is stored with the shared default, so later lookups for that type return
        // the same object directly from the map.
        if (carriageSupport == null) {
            carriageSupport = defaultRevisionInfo;
            synchronized (revisionInfos) {
                revisionInfos.put(type, carriageSupport);
            }
        }
        return carriageSupport;
    }

    private void applyRevision(int p_revision, CarriageSupport[] carriageSupports) {
        synchronized (revisionInfos) {
            revision = p_revision;
            // Unlike the LOGINLIST merge, this replaces every entry; when a type repeats in the
            // array, the last entry wins.
            revisionInfos.clear();
            for (CarriageSupport carriageSupport : carriageSupports) {
                revisionInfos.put(carriageSupport.type, carriageSupport);
            }
        }

    }

}
