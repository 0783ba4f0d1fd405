/*
 * Splits each display item object in two and reads the parts separately. The config member is
 * taken off a copy, and a plain Gson reads the remaining fields. The config is then read through
 * the calling context, as the class that configClass picks from the item's type. An item whose
 * config is absent or not an object is returned without setDisplayConfig being called.
 */
package com.dratetia.assessment.tdxassessment.service.gson;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ContentLinkConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.XYGraphConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a TDX display item: its plain fields as they stand, and its "config" object as the
 * Config subclass that the item's type names (the types DataAssembler and the renderers read).
 */
public class ConfigAdapter implements JsonDeserializer<DisplayItem> {
    /**
     * A Gson with no adapters registered, so reading the DisplayItem here never comes back into
     * this deserializer; only the config goes through the caller's adapters.
     */
    private final Gson plain = new Gson();

    @Override
    public DisplayItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A null element, a JSON null, an array or a primitive gives a null item rather than a
        // parse error.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        // The copy leaves the caller's tree whole: removing config below changes only this object.
        JsonObject object = json.getAsJsonObject().deepCopy();
        // remove hands back the config element, or null when the item has no config key.
        JsonElement config = object.remove("config");
        // The object no longer holds config, so this read leaves the display config to the step
        // below.
        DisplayItem item = plain.fromJson(object, DisplayItem.class);
        // A missing config, a JSON null or an array here leaves the item's display config unset by
        // this method.
        if (config != null && config.isJsonObject()) {
            // context.deserialize goes through the calling Gson, so its registered adapters apply
            // inside the config; an item of type "XYGraph", for example, gets an XYGraphConfig.
            item.setDisplayConfig(context.deserialize(config, configClass(item.getType())));
        }
        return item;
    }

    /**
     * A null type falls back to the base Config, as does any name not listed below.
     */
    private static Class<? extends Config> configClass(String type) {
        if (type == null) {
            return Config.class;
        }
        switch (type.toLowerCase(java.util.Locale.ROOT)) {
            case "text":
                return TextConfig.class;
            case "image":
                return ImageConfig.class;
            case "eqlabel":
                return EqLabelConfig.class;
            case "weblink":
                return WebLinkConfig.class;
            case "contentlink":
                return ContentLinkConfig.class;
            // Both choice interaction types share ChoiceConfig.
            case "inlinechoiceinteraction":
            case "choiceinteraction":
                return ChoiceConfig.class;
            case "figure":
                return FigureConfig.class;
            case "xygraph":
                return XYGraphConfig.class;
            case "timeline":
                return TimeLineConfig.class;
            case "popup":
                return PopUpConfig.class;
            case "table":
                return RichTableConfig.class;
            case "accounttable":
                return AccountTableConfig.class;
            default:
                return Config.class;
        }
    }
}
