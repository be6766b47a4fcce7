/*
 * React Native module that fetches sticker packs for an identifier and downloads the tray image of
 * the last pack, then each of its stickers. It saves them to files, stores the pack as JSON and
 * asks WhatsApp to enable it. Control runs through nested callbacks: the fetch result starts the
 * tray download, a successful tray download starts one download per sticker, and the sticker
 * listener finishes once every bitmap has arrived. The JS callback gets no arguments on success or
 * an error message on failure, and one-element arrays let the anonymous listeners share mutable
 * state.
 */
package com.lorrevo.WhatsappStickers;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.lorrevo.WhatsappStickers.model.StickerPack;
import com.lorrevo.WhatsappStickers.tasks.FetchCallback;
import com.lorrevo.WhatsappStickers.tasks.StickerDownloadTask;
import com.lorrevo.WhatsappStickers.tasks.StickerDownloadTask.DownloadListener;
import com.lorrevo.WhatsappStickers.tasks.StickersFetchTask;
import com.lorrevo.WhatsappStickers.utils.StickerFileSaver;
import com.lorrevo.WhatsappStickers.utils.StickerPackHolder;
import com.lorrevo.WhatsappStickers.utils.StickerPrefs;
import com.lorrevo.WhatsappStickers.zenleto.StickerItem;
import com.lorrevo.WhatsappStickers.zenleto.StickerPackList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class WhatsappStickers extends ReactContextBaseJavaModule {

    public WhatsappStickers(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void fetchStickers(String identifier, final Callback callback) {

        new StickersFetchTask(new FetchCallback() {
            @Override
            public void onFetched(StickerPackList list) {

                try {
                    // The fetched list goes into the shared holder and is read back from it, so
                    // other readers of the holder see this same result.
                    StickerPackHolder.setPackList(list);

                    // One-element arrays serve as mutable holders, because the anonymous listeners
                    // below may only capture effectively final locals.
                    final StickerPack[] stickerPack = {null};
                    final Bitmap[] image = {null};
                    final ArrayList<Bitmap> images = new ArrayList<>();
                    final boolean[] failed = {false};
                    Iterator<StickerPackList.StickerPack> temp = StickerPackHolder.getPackList().getPacks().iterator();

                    // only the last pack of the list is used
                    StickerPackList.StickerPack stickerPack1 = null;
                    while(temp.hasNext()) {
                        stickerPack1 = temp.next();
                    }

                    final StickerPackList.StickerPack pack = stickerPack1;

                    // With an empty list, stickerPack1 stays null and no StickerPack is built;
                    // pack.getTrayImageFile() below then throws, and the catch passes the
                    // exception's message to the callback.
                    if(stickerPack1 != null){
                        stickerPack[0] = new StickerPack();
                        stickerPack[0].identifier = pack.getIdentifier();
                        stickerPack[0].name = pack.getName();
                        stickerPack[0].publisher = pack.getPublisher();
                    }

                    final StickerPack finalStickerPack = stickerPack[0];

                    // Collects one bitmap per sticker download, and saving starts only when the
                    // count equals the pack's sticker count: with 3 stickers, the third successful
                    // download triggers it.
                    DownloadListener downloadListener = new DownloadListener() {
                        @Override
                        public void onDownloaded(Bitmap bitmap) {

                            images.add(bitmap);

                            if(images.size() == pack.getStickers().size()){
                                ArrayList<StickerItem> stickerArrayList = new ArrayList<>();
                                for(int i=0; i < images.size(); i++){
                                    // Files are named by position (0.webp, 1.webp and so on), and
                                    // the same names go into the StickerItem entries.
                                    String imgName = i+".webp";
                                    try {
                                        StickerFileSaver.INSTANCE.saveSticker(getReactApplicationContext(), finalStickerPack.identifier, imgName, images.get(i), StickerFileSaver.INSTANCE.getTypeWebp());
                                    } catch (IOException e) {
                                        callback.invoke(e.getMessage());
                                        // A failed save reports its message and stops here, so no
                                        // JSON is stored, no intent is sent and the success
                                        // callback is never reached.
                                        return;
                                    }
                                    // Each bitmap is recycled right after it is written, which
                                    // frees its pixel memory, so it must not be used again.
                                    images.get(i).recycle();
                                    StickerItem sticker = new StickerItem();
                                    sticker.imageFile = imgName;
                                    stickerArrayList.add(sticker);
                                }
                                finalStickerPack.stickers = stickerArrayList;
                                StickerPrefs stickerPrefs = new StickerPrefs();
                                Gson gson = new Gson();
                                // The pack, which now holds its sticker list and tray file name,
                                // is serialized with Gson and stored under its identifier.
                                stickerPrefs.putValue(finalStickerPack.identifier, gson.toJson(finalStickerPack));

                                Intent intent = new Intent();
                                // This intent asks WhatsApp to add the pack; the authority extra
                                // names the content provider that serves the saved pack.
                                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                                intent.putExtra("sticker_pack_id", finalStickerPack.identifier);
                                intent.putExtra("sticker_pack_authority", "com.example.sg.android.stickercontentprovider");
                                intent.putExtra("sticker_pack_name", finalStickerPack.name);
                                getCurrentActivity().startActivityForResult(intent, 200);

                                // Success is reported as soon as the intent is launched, before
                                // WhatsApp returns any result.
                                callback.invoke();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Every sticker download shares this listener: only the first failure
                            // reaches the callback.
                            if (!failed[0]) {
                                failed[0] = true;
                                callback.invoke(error);
                            }
                        }
                    };

                    // This listener runs first and handles the tray image; only its success starts
                    // the per-sticker downloads.
                    DownloadListener downloadTrayListener = new DownloadListener() {
                        @Override
                        public void onDownloaded(Bitmap bitmap) {
                            if(finalStickerPack != null){
                                try {
                                    // The tray is saved as tray.png in PNG format, while the
                                    // stickers are saved as WebP.
                                    StickerFileSaver.INSTANCE.saveSticker(getReactApplicationContext(), finalStickerPack.identifier, "tray.png", bitmap, StickerFileSaver.INSTANCE.getTypePng());
                                } catch (IOException e) {
                                    callback.invoke(e.getMessage());
                                    return;
                                }
                                image[0] = bitmap;
                                image[0].recycle();
                                finalStickerPack.trayImageFile = "tray.png";
                                // Starts one StickerDownloadTask per sticker, and all of them
                                // share downloadListener, which counts the results.
                                Iterator<StickerPackList.StickerPack.Sticker> iterator = pack.getStickers().iterator();
                                while(iterator.hasNext()) {
                                    StickerPackList.StickerPack.Sticker temp = iterator.next();
                                    StickerDownloadTask stickerDownloadTask = new StickerDownloadTask(getReactApplicationContext(), downloadListener);
                                    stickerDownloadTask.execute(temp.getImageFile());
                                }
                            } else{
                                // Without a built pack there is nothing to save, so the callback
                                // is invoked with no arguments.
                                callback.invoke();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // A tray failure ends the flow before any sticker download starts.
                            callback.invoke(error);
                        }
                    };

                    StickerDownloadTask downloadTask = new StickerDownloadTask(getReactApplicationContext(), downloadTrayListener);
                    downloadTask.execute(pack.getTrayImageFile());

                } catch (Exception e) {
                    // Exceptions thrown while reading the list or starting the tray download are
                    // reported by their message.
                    callback.invoke(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // A failed fetch reports its error before any download begins.
                callback.invoke(error);
            }
        }).execute(identifier);

    }

    @Override
    public String getName() {
        // JS code reaches this module under this name.
        return "WhatsappStickers";
    }
}
