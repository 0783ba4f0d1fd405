/*
 * Extends Html.fromHtml with extra tags: strike or s becomes a StrikethroughSpan, code a monospace
 * TypefaceSpan, and langspan a LocaleSpan from its lang attribute. Opening tags only record a
 * position, as a zero-length mark span or a LangTag on the stack, and closing tags turn it into a
 * span over the text emitted in between.
 */
package app.content.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.LocaleSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler {

  /**
   * Nested langspan tags close in last-in first-out order, so each close pops the latest open one.
   */
  private final Stack<LangTag> tagStack = new Stack<>();

  private void handleStyleSpan(boolean open, Editable output, CharacterStyle charStyle){
    int len = output.length();
    if (open) {
      // open mark span - use SPAN_MARK_MARK by default
      output.setSpan(charStyle, len, len, Spannable.SPAN_MARK_MARK);
    } else {
      Object obj = findMarkSpan(output, charStyle.getClass());
      int where = output.getSpanStart(obj);
      output.removeSpan(obj);
      // An element that enclosed no text gets no span; only its mark is removed.
      if (where != len) {
        output.setSpan(charStyle, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  private void handleLangSpan(boolean open, Editable output, XMLReader xmlReader){

    if (open) {
      int len = output.length();
      // May be null when the attribute is absent or can't be read; parseLocale then falls back to
      // the default locale.
      String lang = readLangAttribute(xmlReader);
      // push a tag on tag stack
      tagStack.push(new LangTag(len, lang));
    } else {
      int len = output.length();
      // A closing langspan with no open one is ignored.
      if ( !tagStack.isEmpty() ) {
        LangTag langTag = tagStack.pop();
        Locale locale = parseLocale(langTag.lang);
        if (locale != null) {
          output.setSpan(new LocaleSpan(locale), langTag.start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }
  }

  /**
   * Example: "en-US" gives Locale("en", "US"); "zh-Hant-TW" splits into three parts and is passed
   * whole as a language; null or empty gives Locale.getDefault().
   */
  private Locale parseLocale(String inputStr){
    // default locale
    if(inputStr == null || inputStr.isEmpty()){
      return Locale.getDefault();
    }
    // language-country pair
    if(inputStr.contains("-")){
      String[] split = inputStr.split("-");
      if(split.length==2){
        return new Locale(split[0], split[1]);
      }
    }
    return new Locale(inputStr);
  }

  private String readLangAttribute(XMLReader xmlReader) {

    // reads the "lang" attribute of the current element from the parser's private fields
    try
    {
      Field propertyElement = xmlReader.getClass().getDeclaredField("theNewElement");
      propertyElement.setAccessible(true);
      Object element = propertyElement.get(xmlReader);
      Field propertyAttrs = element.getClass().getDeclaredField("theAtts");
      propertyAttrs.setAccessible(true);
      Object attrs = propertyAttrs.get(element);

      // propertyLength holds the "data" array field and data holds the "length" count field.
      Field propertyLength = attrs.getClass().getDeclaredField("data");
      Field data = attrs.getClass().getDeclaredField("length");
      propertyLength.setAccessible(true);
      data.setAccessible(true);

      String[] datas = (String[]) propertyLength.get(attrs);
      int length = (int) data.get(attrs);
      // Attributes sit in one flat array, five strings each; slot 1 holds the name compared with
      // "lang" and slot 4 the value, so attribute 2 spans indices 10 to 14.
      for (int i = 0; i < length; i++) {
        String lang = datas[i*5+1];
        if ("lang".equals(lang)) {
          return datas[i*5+4];
        }
      }
    }
    catch (Exception e)
    {
      // Any reflection failure, such as a parser class without these fields, is printed and ends
      // in null.
      e.printStackTrace();
    }

    return null;
  }

  private Object findMarkSpan(Editable text, Class kind) {

    Object[] objs = text.getSpans(0, text.length(), kind);
    if (objs.length == 0) {
      return null;
    } else {
      // Scans from the last span back, returning the latest one still flagged exactly
      // SPAN_MARK_MARK; closed spans carry EXCLUSIVE_EXCLUSIVE and are skipped.
      for (int i = objs.length; i > 0; i--) {
        if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
          return objs[i-1];
        }
      }
    }
    return null;
  }

  @Override
  public void handleTag(boolean open, String tag, Editable output, XMLReader xmlReader) {

    // "strike" matches in any case but "s" only in lower case; langspan is tested in its own if,
    // outside this chain.
    if ("strike".equalsIgnoreCase(tag) || "s".equals(tag))
    {
      handleStyleSpan(open, output, new StrikethroughSpan());
    }
    else if ("code".equalsIgnoreCase(tag))
    {
      handleStyleSpan(open, output, new TypefaceSpan("monospace"));
    }
    if ("langspan".equalsIgnoreCase(tag)){
      handleLangSpan(open, output, xmlReader);
    }
  }

  private static class LangTag {
    String lang;
    int start;
    LangTag(int start, String lang) {
      this.start = start;
      this.lang = lang;
    }
  }


}
