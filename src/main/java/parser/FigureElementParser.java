/*
 * Builds Figure elements from two sources: a JSON element tree through map, and an XML pull parser
 * positioned on a figure or image-like DIV through mapXml. mapXml walks the element's subtree with
 * a depth counter and sorts each child by tag and class. Titles, captions, credits and links go to
 * TextElementParser or parseFigureText, component attributes go into the figure's media, and code
 * blocks become markup through readNumberedCode. After the walk, a figureAssessmentItem figure is
 * wrapped in an AssessmentDivElement unless parseNested has set the parsingNested flag; otherwise
 * applyMathml prepares the first two titles. isSupported, isFallbackSupported and isImageTitle
 * decide which tags and classes this parser accepts.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.AbstractElementMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FigureElementParser extends AbstractElementMapper {
	/**
	 * Set only for the length of a parseNested call and read once, at the end of mapXml. As an
	 * instance field it is shared by every call made on the same parser object.
	 */
	private boolean parsingNested;
	/**
	 * The last line of a code block as readNumberedCode sees it after splitting on <br>. A last
	 * line equal to this, ignoring case, gets no line number.
	 */
	private final String codeEndTag;

	public FigureElementParser() {
		codeEndTag = "</code></pre>";
		parsingNested = false;
	}

	/**
	 * Registers a title: marks it as a figure title, appends it, appends its copy to the parallel
	 * copy list when ParseUtils.copyText returns one, and records its id. Titles keep call order,
	 * so for a heading with a label the label is index 0 and its text index 1, which is what
	 * applyMathml later reads.
	 */
	private void addText(Figure fig, Text t) {
		t.setFigureTitle(true);
		fig.getTitles().add(t);
		Text c = ParseUtils.copyText(t);
		if (c != null) {
			fig.getTitleCopies().add(c);
		}
		fig.getElementIds().add(t.getId());
	}

	/**
	 * Prepares read-along math for the first two titles only; later titles are left untouched.
	 * Each handled title ends up with non-null math and image lists and a non-null
	 * SyleVikMathml.
	 */
	private void applyMathml(Figure staticElement) {
		if ((staticElement.getTitles() != null) && !staticElement.getTitles().isEmpty()) {
			if (staticElement.getTitles().size() > 0 && staticElement.getTitles().get(0) instanceof Text) {
				if (((Text) staticElement.getTitles().get(0)).getMathParams() == null) {
					((Text) staticElement.getTitles().get(0)).setMathParams(new ArrayList<>());
				}

				if (((Text) staticElement.getTitles().get(0)).getImageList() == null) {
					((Text) staticElement.getTitles().get(0)).setImageList(new ArrayList<>());
				}

				// Math is swapped for placeholders first, collected into the math params, then
				// images, collected into the image list. Only then is the HTML stripped, so the
				// placeholders survive into the plain text.
				final String text = ViewUtils
						.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils
								.replaceMathWithPlaceholders(((Text) staticElement.getTitles().get(0)).getText(),
										((Text) staticElement.getTitles().get(0)).getMathParams()),
								((Text) staticElement.getTitles().get(0)).getImageList()));
				// Math survives as a "#math" placeholder in the plain text, so this tells whether
				// the raw title holds math. Without math, an empty SyleVikMathml is set so
				// callers never see null.
				if (text.contains("#math")) {
					SyleVikMathml mathml = SyleVikSpotlight
							.buildMathml(((Text) staticElement.getTitles().get(0)).getText());
					((Text) staticElement.getTitles().get(0)).setMathml(mathml);
				} else {
					((Text) staticElement.getTitles().get(0)).setMathml(new SyleVikMathml());
				}
			}

			// The same preparation for the second title, which for a labelled heading is the
			// heading text itself.
			if (staticElement.getTitles().size() > 1 && staticElement.getTitles().get(1) instanceof Text) {
				if (((Text) staticElement.getTitles().get(1)).getMathParams() == null) {
					((Text) staticElement.getTitles().get(1)).setMathParams(new ArrayList<>());
				}

				if (((Text) staticElement.getTitles().get(1)).getImageList() == null) {
					((Text) staticElement.getTitles().get(1)).setImageList(new ArrayList<>());
				}

				final String text = ViewUtils
						.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils
								.replaceMathWithPlaceholders(((Text) staticElement.getTitles().get(1)).getText(),
										((Text) staticElement.getTitles().get(1)).getMathParams()),
								((Text) staticElement.getTitles().get(1)).getImageList()));
				if (text.contains("#math")) {
					SyleVikMathml mathml = SyleVikSpotlight
							.buildMathml(((Text) staticElement.getTitles().get(1)).getText());
					((Text) staticElement.getTitles().get(1)).setMathml(mathml);
				} else {
					((Text) staticElement.getTitles().get(1)).setMathml(new SyleVikMathml());
				}
			}
		}
	}

	/**
	 * Joins each element's inline content and its credit into one Text, with every part separated
	 * by <br>. Inline texts "A","B" with credits "x","y" give "A<br>x<br>B<br>y". Class and tag
	 * are set only inside the loop, so an empty list returns a Text whose text, class and tag are
	 * all null.
	 */
	private Text createCreditText(List<JsonPufElement> credits, String type, String classname) {
		Text t = new Text();
		for (JsonPufElement pufElement : credits) {
			t.setClassName(classname);
			t.setTagName(type);
			// The null check matters only for the first element; every later part is appended
			// after a <br>.
			t.setText(t.getText() == null ? ViewUtils.inlineContentListToString(pufElement.getInlineContents())
					: t.getText() + "<br>" + ViewUtils.inlineContentListToString(pufElement.getInlineContents()));
			t.setText(t.getText() == null ? ViewUtils.creditToText(pufElement.getCredit())
					: t.getText() + "<br>" + ViewUtils.creditToText(pufElement.getCredit()));
		}

		return t;
	}

	/**
	 * Reads a code block and prefixes each "<br>"-separated line with a running line number taken
	 * from data-startNumber. With start "10" and body "a<br>b<br></code></pre>", the result is
	 * "10&nbsp;a<br>11&nbsp;b<br></code></pre>".
	 */
	private String readNumberedCode(XmlPullParser parser, Figure fig) throws XmlPullParserException, IOException {
		// The raw inner content of the code element, which is then split into lines.
		String contents = ParseUtils.readInnerText(parser, false);
		boolean hasStartNumber = true;
		int startNumber = 0;

		// A missing or non-numeric data-startNumber switches to unnumbered output, where each line
		// gets only a leading space. Integer.parseInt also throws NumberFormatException for null.
		try {
			startNumber = Integer.parseInt(fig.getStartNumber());
		} catch (NumberFormatException e) {
			hasStartNumber = false;
		}

		contents = contents.trim();
		// TextUtils.split returns an empty array for an empty string. In that case contents stays
		// empty and no prefixes are added.
		String[] lines = TextUtils.split(contents, "<br>");
		if (lines != null && (lines.length > 0)) {
			StringBuilder buf = new StringBuilder();

			for (int i = 0; i < lines.length; ++i) {
				String s = lines[i];
				boolean last = (i == lines.length - 1);

				// Unnumbered output: "a<br>b" becomes " a<br> b", which the replacements below
				// turn into "&nbsp;a<br>&nbsp;b".
				if (!hasStartNumber) {
					if (last) {
						buf.append(" ").append(s);
					} else {
						buf.append(" ").append(s).append("<br>");
					}
				} else {
					if (last) {
						// The closing code tags are left unnumbered, so no number appears after
						// the last line of code.
						if (codeEndTag.equalsIgnoreCase(s)) {
							buf.append(s);
						} else {
							buf.append(startNumber).append(" ").append(s);
						}
					} else {
						buf.append(startNumber).append(" ").append(s).append("<br>");
					}
					// Counts every line, so the numbers stay in step with the source lines.
					startNumber += 1;
				}
			}

			contents = buf.toString();
		}

		// Spaces before ">" are dropped before all remaining spaces become &nbsp;, so tag endings
		// stay intact.
		contents = contents.replaceAll(" >", ">");
		contents = contents.replaceAll(" ", "&nbsp;");
		return contents;
	}

	/**
	 * Reads one title H4 or P from its start tag to its end tag and builds two Texts. content
	 * gathers the element's text with inline markup rebuilt; imgLabel takes the text of spans
	 * without a lang attribute. On the closing H4 or P both go to addText, label first. If both
	 * carry the class heading4ImageTextWidthNumberLabel, the content text is appended to the label
	 * and only the label is added.
	 */
	private void parseFigureText(Figure fig, XmlPullParser parser, String uriPrefix, MutableInt idGenerator,
			boolean isMathML) {
		Text imgLabel = new Text();
		Text content = new Text();
		content.initFromXml(parser);
		content.setElementIds(new ArrayList<>());
		ParseUtils.ensureId(content, idGenerator);
		content.getElementIds().add(content.getId());
		StringBuilder text = new StringBuilder();

		boolean foundLabel = false;
		boolean done = false;
		int evt;
		// The parser sits on the title's start tag, so depth 1 means inside it. The loop ends when
		// that element's end tag brings depth to 0.
		int depth = 1;

		while (!done && (depth != 0)) {
			try {
				evt = parser.next();
				switch (evt) {
					// Tag handling...
					case XmlPullParser.START_TAG: {
						String elementName = parser.getName();
						if ("span".equalsIgnoreCase(elementName)) {
							String lang = parser.getAttributeValue(null, "lang");
							// TextElementParser reads the whole span, so the depth -= 1 below
							// cancels the increment at the end of this case.
							TextElementParser tep = new TextElementParser();
							Text t = (Text) tep.mapXml(parser, uriPrefix, idGenerator);
							if (t != null) {
								if (("genericLabel".equalsIgnoreCase(t.getClassName())
										|| "genericNumber".equalsIgnoreCase(t.getClassName()))
										|| "label".equalsIgnoreCase(t.getClassName())) {
									// A span with a label or number class makes imgLabel a
									// heading, initialized from the parser with this span's id and
									// the figure, then given its own id.
									imgLabel.initHeadingFromXml(parser, t.getId(), fig);
									imgLabel.setElementIds(new ArrayList<>());
									ParseUtils.ensureId(imgLabel, idGenerator);
									imgLabel.getElementIds().add(imgLabel.getId());
								} else if ((t.getClassName() != null)
										&& t.getClassName().equalsIgnoreCase("answerLineContent")) {
									if (content.getText() == null) {
										content.setText("");
									}
									// An answer line leaves an empty span carrying only its class,
									// <span class="answerLineContent"></span>, as a marker inside
									// the content text.
									String spanTag = "<" + elementName + " class=\"" + t.getClassName() + "\"></"
											+ elementName + ">";
									content.setText(content.getText() + spanTag);
								}
								// A span with a lang attribute belongs to the running text; any
								// other span's text goes to the label buffer.
								if (lang != null && !lang.isEmpty()) {
									if (content.getText() == null) {
										content.setText("");
									}
									content.setText(content.getText() + t.getText());
								} else {
									text.append(t.getText());
								}
							}
							// Set for every span, labelled or not and even when the mapper returns
							// null. Any span therefore causes a label to be added on close.
							foundLabel = true;
							depth -= 1;
						} else if ("SUB".equalsIgnoreCase(elementName) || "SUP".equalsIgnoreCase(elementName)
								|| "strong".equalsIgnoreCase(elementName) || "U".equalsIgnoreCase(elementName)
								|| "strike".equalsIgnoreCase(elementName) || "em".equalsIgnoreCase(elementName)
								|| "code".equalsIgnoreCase(elementName)) {
							if (content.getText() == null) {
								content.setText("");
							}
							// The tag is rebuilt around its inner text with no attributes, so <em
							// class="x">hi</em> is stored as <em>hi</em>.
							String c = ParseUtils.readInnerText(parser, true);
							content.setText(content.getText() + "<" + elementName + ">" + c + "</" + elementName + ">");
							depth -= 1;
						} else if ("img".equalsIgnoreCase(elementName)) {
							String src = ParseUtils.getAttributeValue(parser, "src");
							String width = ParseUtils.getAttributeValue(parser, "width");
							String height = ParseUtils.getAttributeValue(parser, "height");
							String alt = ParseUtils.getAttributeValue(parser, "alt");
							String inner = ParseUtils.readInnerText(parser, true);
							if (content.getText() == null) {
								content.setText("");
							}
							String img = ParseUtils.buildImgTag(src, height, width, alt, inner);
							content.setText(content.getText() + img);
							depth -= 1;
						} else if ("MATH".equalsIgnoreCase(elementName)) {
							String altImg = ParseUtils.getAttributeValue(parser, "altimg");
							String altWidth = ParseUtils.getAttributeValue(parser, "altimg-width");
							String altHeight = ParseUtils.getAttributeValue(parser, "altimg-height");
							String altText = ParseUtils.getAttributeValue(parser, "alttext");
							String inner = ParseUtils.readInnerText(parser, true);
							if (content.getText() == null) {
								content.setText("");
							}
							String mathTag = ParseUtils.buildMathTag(altImg, altHeight, altWidth, altText, inner);
							content.setText(content.getText() + mathTag);
							depth -= 1;
						}
						// Unhandled tags are descended into: depth rises, their text reaches
						// content through TEXT events, and the tags themselves are dropped.
						depth += 1;
						break;
					}
					case XmlPullParser.END_TAG: {
						String elementName = parser.getName();
						// Closing the H4 or P commits the collected label and content to the
						// figure.
						if ("H4".equalsIgnoreCase(elementName) || "P".equalsIgnoreCase(elementName)) {
							if (foundLabel) {
								if ((imgLabel.getClassName() != null) && (content.getClassName() != null)
										&& imgLabel.getClassName().equalsIgnoreCase("heading4ImageTextWidthNumberLabel")
										&& content.getClassName().equalsIgnoreCase("heading4ImageTextWidthNumberLabel")) {
									// In the merged case the label's span text and the content
									// text form one title: span "Figure 1" followed by content " A
									// cell" gives "Figure 1 A cell".
									text.append(content.getText());
								}

								imgLabel.setText(text.toString());
								addText(fig, imgLabel);
								fig.setHasLabel(true);
								// Both Texts link to the content's id, which ties the label to the
								// text it heads.
								imgLabel.setLinkedId(content.getId());
								content.setLinkedId(content.getId());
							}

							// Content is added on its own except in the merged case, where its
							// text already lives inside the label.
							if (imgLabel.getClassName() == null || content.getClassName() == null
									|| !imgLabel.getClassName().equalsIgnoreCase("heading4ImageTextWidthNumberLabel")
									|| !content.getClassName().equalsIgnoreCase("heading4ImageTextWidthNumberLabel")) {
								addText(fig, content);
							}
						}

						depth -= 1;
						break;
					}
					case XmlPullParser.END_DOCUMENT: {
						done = true;
						break;
					}
					// All the inline text
					case XmlPullParser.TEXT: {
						if (content.getText() == null) {
							content.setText("");
						}
						content.setText(content.getText() + parser.getText());
						break;
					}
				}
			} catch (XmlPullParserException | IOException e) {
				// As in mapXml, a parse error here ends this title.
				CiteLogger.logThrowable("FigureElementParser", "Exception", e);
				done = true;
			}
		}
	}

	/**
	 * Builds a figure from the JSON tree. Each title element's inline texts are joined with a
	 * leading space each, so "Fig" and "1" give " Fig 1". A non-empty titleText is added after
	 * them as a further title. An image element, when present, replaces the image URL and any
	 * credit or caption it carries; otherwise an alternate image replaces the URL.
	 */
	@Override
	public Element map(JsonPufElement jpe) {
		Figure fig = new Figure();
		fig.setImageUrl(jpe.getImage() != null ? jpe.getImage().getUrl() : null);
		List<JsonPufElement> titles = jpe.getTitleList();
		if (titles != null) {
			for (JsonPufElement jt : titles) {
				Text title = new Text();
				for (InlineContent ic : jt.getInlineContents()) {
					// Class and tag are set only inside this loop, so a title element with no
					// inline contents still adds a Text whose text, class and tag are null.
					title.setText((title.getText() != null ? title.getText() : "") + " " + ic.getText());
					title.setClassName("heading4ImageFullscreenTableImageNumberLabel");
					title.setTagName("H4");
				}

				if (fig.getTitles() == null) {
					fig.setTitles(new ArrayList<Text>());
				}

				fig.getTitles().add(title);
				Text c = ParseUtils.copyText(title);
				if (c != null) {
					fig.getTitleCopies().add(c);
				}
			}
		}

		// All description elements are merged into one Text, with each inline text prefixed by a
		// space.
		List<JsonPufElement> descs = jpe.getDescriptionList();
		if (descs != null) {
			Text d = new Text();
			d.setClassName("paragraphNumeroUno");
			d.setTagName("H4");
			for (JsonPufElement jd : descs) {
				for (InlineContent ic : jd.getInlineContents()) {
					d.setText((d.getText() != null ? d.getText() : "") + " " + ic.getText());
				}
			}
			fig.setDescription(d);
		}

		if (!TextUtils.isEmpty(jpe.getTitleText())) {
			Text title = new Text();
			title.setText(jpe.getTitleText());
			title.setClassName("heading4ImageFullscreenTableImageNumberLabel");
			title.setTagName("H4");

			if (fig.getTitles() == null) {
				fig.setTitles(new ArrayList<Text>());
			}

			fig.getTitles().add(title);
			Text c = ParseUtils.copyText(title);
			if (c != null) {
				fig.getTitleCopies().add(c);
			}
		}

		List<JsonPufElement> credits = jpe.getCreditList();
		if (credits != null) {
			fig.setCredit(createCreditText(credits, "P", "paragraphImageFullscreenTableImageCredit"));
		}

		List<JsonPufElement> captions = jpe.getCaptionList();
		if (captions != null) {
			fig.setCaption(createCreditText(captions, "P", "paragraphImageFullscreenTableImageCredit"));
		}

		// Runs after the top-level credits and captions, so the image element's own lists take
		// their place when present. A null list keeps the top-level value.
		if (jpe.getImageElement() != null) {
			fig.setImageUrl(jpe.getImageElement().getImage().getUrl());
			credits = jpe.getImageElement().getCreditList();
			if (credits != null) {
				fig.setCredit(createCreditText(credits, "P", "paragraphImageFullscreenTableImageCredit"));
			}

			captions = jpe.getImageElement().getCaptionList();
			if (captions != null) {
				fig.setCaption(createCreditText(captions, "P", "paragraphImageFullscreenTableImageCredit"));
			}
		} else if (jpe.getAlternateImage() != null) {
			fig.setImageUrl(jpe.getAlternateImage().getUrl());
		}

		// Each inline text is followed by a space and each element by a newline, so elements
		// ["a","b"] and ["c"] give "a b \nc \n". An element with no inline contents still adds
		// "\n", which is enough to set the plain content.
		List<JsonPufElement> caption_descriptions = jpe.getCaptionDescriptionList();
		StringBuilder description = new StringBuilder();
		if (caption_descriptions != null) {
			for (JsonPufElement jd : caption_descriptions) {
				for (InlineContent ic : jd.getInlineContents()) {
					description.append(ic.getText()).append(" ");
				}
				description.append("\n");
			}
		}

		if (!TextUtils.isEmpty(description)) {
			fig.setPlainContent(description.toString());
		}

		return fig;
	}

	@Override
	public Element mapXml(XmlPullParser parser, String uriPrefix, MutableInt idGenerator) {
		// Children read by a sub-parser are consumed through their end tag and offset by depth -=
		// 1. All other children are descended into, so their own children are still examined, such
		// as an img inside an image DIV. On a parse error the partly filled figure is still
		// returned.
		Figure fig = new Figure();
		fig.setElementIds(new ArrayList<>());
		fig.initFromXmlWithMediaType(parser, Content.MEDIA_TYPE.Image);
		TextElementParser tep = new TextElementParser();

		int evt;
		// Starts at 1 for the figure's own start tag. Each START_TAG adds one and each END_TAG
		// removes one, so 0 means the figure's end tag has been read.
		int depth = 1;

		// A parse error is logged and ends the figure
		while (depth != 0) {
			try {
				evt = parser.next();
				switch (evt) {
					// Tag handling...
					case XmlPullParser.START_TAG: {
						String elementName = parser.getName();
						String type = ParseUtils.getAttributeValue(parser, "class");
						String dataType = ParseUtils.getAttributeValue(parser, "data-type");

						// A P with class "paragraphNumeroUno mathml" skips this branch and matches
						// none below, so it is descended into. A math child inside it then sets
						// the figure's image through the math branch.
						if ("H4".equalsIgnoreCase(elementName) || ("P".equalsIgnoreCase(elementName)
								&& !("paragraphNumeroUno mathml".equalsIgnoreCase(type)))) {
							boolean isMathML = "mathml".equalsIgnoreCase(dataType);
							// H4s and image-title paragraphs are titles. Any other P is a caption,
							// and a later caption replaces an earlier one.
							if ("H4".equalsIgnoreCase(elementName) || isImageTitle(type)) {
								parseFigureText(fig, parser, uriPrefix, idGenerator, isMathML);
							} else {
								Text t = (Text) tep.mapXml(parser, uriPrefix, idGenerator);
								if ("paragraphNumeroUno centerFigMath mathml".equalsIgnoreCase(type)) {
									fig.setMathCaption(t);
								} else {
									fig.setCaption(t);
								}
								fig.getElementIds().add(t.getId());
							}
							depth -= 1;
						} else if ("A".equalsIgnoreCase(elementName)) {
							fig.setContentUri(ParseUtils.getAttributeValue(parser, "href"));
							fig.setLinkUri(ParseUtils.getAttributeValue(parser, "href"));
							String eleClass = ParseUtils.getAttributeValue(parser, "class");
							if (!TextUtils.isEmpty(eleClass)) {
								Element el = tep.mapXml(parser, uriPrefix, idGenerator);
								fig.setLinkElement(el);
								fig.getElementIds().add(el.getId());
								depth -= 1;
							}
						} else if ("FIGCAPTION".equalsIgnoreCase(elementName)) {
							Text ancillary = (Text) tep.mapXml(parser, uriPrefix, idGenerator);
							fig.setCredit(ancillary);
							fig.setCreditCopy(ParseUtils.copyText(ancillary));
							fig.getElementIds().add(ancillary.getId());
							depth -= 1;
						} else if ("DIV".equalsIgnoreCase(elementName)
								&& "pearson-component image".equalsIgnoreCase(type)) {
							ParseUtils.ensureId(fig, idGenerator);
							fig.getElementIds().add(fig.getId());
							fig.getMedia().readFrom(parser);
							fig.getMedia().setUri(ParseUtils.getAttributeValue(parser, "data-uri"));
							fig.getMedia().setType(ParseUtils.getAttributeValue(parser, "data-type"));
							fig.getMedia().setHeight(ParseUtils.getAttributeValue(parser, "data-height"));
							fig.getMedia().setWidth(ParseUtils.getAttributeValue(parser, "data-width"));
							fig.getMedia().setScaleMarkerHeight(
									ParseUtils.getAttributeValue(parser, "data-scalemarker-height"));
							fig.getMedia().setScaleMarkerWidth(
									ParseUtils.getAttributeValue(parser, "data-scalemarker-width"));
							fig.getMedia().setScaleMarkerUrl(ParseUtils.getAttributeValue(parser, "data-scalemarker-url"));
							fig.getMedia().setScaleMarkerAltText(
									ParseUtils.getAttributeValue(parser, "data-scalemarker-alt-text"));
						} else if ("DIV".equalsIgnoreCase(elementName)
								&& ("pearson-component assessmentItem".equalsIgnoreCase(type)
										|| "pearson-component assessment".equalsIgnoreCase(type)
										|| "pearson-component tdxAssessment".equalsIgnoreCase(type)
										|| "pearson-component tdxAssessmentItem".equalsIgnoreCase(type)
										|| "pearson-component 3pi".equalsIgnoreCase(type))) {
							fig.setComponentUrn(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
							fig.getElementIds().add(fig.getComponentUrn());
							String mobile_ready = ParseUtils.getAttributeValue(parser, "data-mobile-ready");
							fig.getMedia().readFrom(parser);
							fig.getMedia().setType(ParseUtils.getAttributeValue(parser, "data-type"));
							fig.getMedia().setAssessment(ParseUtils.getAttributeValue(parser, "data-assessment"));
							fig.getMedia().setAssessmentItem(ParseUtils.getAttributeValue(parser, "data-assessment-item"));
							fig.getMedia().setItemType(ParseUtils.getAttributeValue(parser, "data-item-type"));
							// The media is always marked either way; a missing or empty attribute
							// gives "false".
							if (mobile_ready != null && !mobile_ready.isEmpty()) {
								fig.getMedia().setMobileReady(mobile_ready);
							} else {
								fig.getMedia().setMobileReady("false");
							}
							fig.getMedia().setHeight(ParseUtils.getAttributeValue(parser, "data-height"));
							fig.getMedia().setWidth(ParseUtils.getAttributeValue(parser, "data-width"));
							fig.getMedia().setVendor(ParseUtils.getAttributeValue(parser, "data-vendor"));
						} else if ("DIV".equalsIgnoreCase(elementName)
								&& "pearson-component codeSnippet".equalsIgnoreCase(type)) {
							// The content URN is stored as the label and added to the element ids
							// alongside the ensured id.
							fig.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
							fig.getElementIds().add(fig.getLabel());
							ParseUtils.ensureId(fig, idGenerator);
							fig.getElementIds().add(fig.getId());
							fig.setStartNumber(ParseUtils.getAttributeValue(parser, "data-startNumber"));
							fig.setProgramLanguage(ParseUtils.getAttributeValue(parser, "data-programLanguage"));
							String code = ParseUtils.readInnerText(parser, true);
							// Only the plain content and code element see "&lt;" turned back into
							// "<".
							code = code.replace("&lt;", "<");
							fig.setPlainContent(code);
							fig.setHighlighted(true);
							Text content = (Text) tep.createTextWith(parser, uriPrefix, idGenerator, code);
							fig.setCodeElement(content);
							fig.getElementIds().add(content.getId());
							depth -= 1;
						} else if ("DIV".equalsIgnoreCase(elementName)
								&& "pearson-component codeNoHighlight".equalsIgnoreCase(type)) {
							fig.setStartNumber(ParseUtils.getAttributeValue(parser, "data-startNumber"));
							fig.setHighlighted(false);
							// Produces line-numbered markup with &nbsp; spacing, as
							// readNumberedCode describes.
							String code = readNumberedCode(parser, fig);
							// These replacements strip the attributes from these tags, including
							// tags whose space was already turned into &nbsp;. The \b in the last
							// pattern keeps "<br>" from matching.
							code = code.replaceAll("<strong\\s*[^>]*>", "<strong>");
							code = code.replaceAll("<u\\s*[^>]*>", "<u>");
							code = code.replaceAll("<i\\s*[^>]*>", "<i>");
							code = code.replaceAll("<em\\s*[^>]*>", "<em>");
							code = code.replaceAll("<b\\b[^>]*>", "<b>");

							fig.setPlainContent(code);
							Text content = (Text) tep.createTextWith(parser, uriPrefix, idGenerator, code);
							fig.setCodeElement(content);
							fig.getElementIds().add(content.getId());
							depth -= 1;
						} else if ("img".equalsIgnoreCase(elementName)) {
							fig.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
							fig.getElementIds().add(fig.getLabel());
							ParseUtils.ensureId(fig, idGenerator);
							fig.getElementIds().add(fig.getId());

							// From here on, later sub-parser calls in this loop receive "" instead
							// of null as the prefix.
							if (uriPrefix == null) {
								uriPrefix = "";
							}

							fig.setImageUrl(ImageUtils.helpers.resolveUrl(ParseUtils.getAttributeValue(parser, "src")));
							fig.setImageClass(ParseUtils.getAttributeValue(parser, "class"));
							fig.setAltText(ParseUtils.getAttributeValue(parser, "alt"));
							fig.setImageTitle(ParseUtils.getAttributeValue(parser, "title"));
							fig.setLongDesc(ParseUtils.getAttributeValue(parser, "longdesc"));
							fig.setAriaDescribedBy(ParseUtils.getAttributeValue(parser, "aria-describedby"));
						} else if ("math".equalsIgnoreCase(elementName)) {
							// A math element stands in for an image: its fallback image and alt
							// text become the figure's image.
							ParseUtils.ensureId(fig, idGenerator);
							fig.getElementIds().add(fig.getId());
							fig.setImageUrl(ImageUtils.helpers.resolveUrl(ParseUtils.getAttributeValue(parser, "altimg")));
							fig.setAltText(ParseUtils.getAttributeValue(parser, "alttext"));
							fig.setMathImage(true);
						} else if ("DIV".equalsIgnoreCase(elementName)
								&& ("pearson-component hotspot".equalsIgnoreCase(type)
										|| "pearson-component tablesl".equalsIgnoreCase(type)
										|| "pearson-component accountingTable".equalsIgnoreCase(type))) {
							fig.setComponentUrn(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
							fig.getElementIds().add(fig.getComponentUrn());
							ParseUtils.ensureId(fig, idGenerator);
							fig.getElementIds().add(fig.getId());
							// data-content-uri, when present, sets both the content and link URI.
							// Otherwise only the content URI is set, from data-uri, and the link
							// URI keeps its earlier value.
							String content_url = ParseUtils.getAttributeValue(parser, "data-content-uri");
							if (content_url != null) {
								fig.setContentUri(content_url);
								fig.setLinkUri(content_url);
							} else {
								fig.setContentUri(ParseUtils.getAttributeValue(parser, "data-uri"));
							}
						} else if ("pearson-component longdesccontent".equalsIgnoreCase(type)) {
							fig.setLongDescContent(ParseUtils.readInnerText(parser, true));
							depth -= 1;
						} else if ("pearson_component_ewl".equalsIgnoreCase(type)
								|| "pearson-component pdf".equalsIgnoreCase(type)
								|| "pearson_component_pdf".equalsIgnoreCase(type)
								|| "pearson-component pusl".equalsIgnoreCase(type)
								|| "pearson-component ewl".equalsIgnoreCase(type)) {
							fig.setComponentUrn(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
							fig.getElementIds().add(fig.getComponentUrn());
						}
						depth += 1;
						break;
					}
					case XmlPullParser.END_TAG: {
						depth -= 1;
						break;
					}
					case XmlPullParser.END_DOCUMENT: {
						depth = 0;
						break;
					}
					// Ignore all the inline text
					case XmlPullParser.TEXT: {
						break;
					}
				}
			} catch (XmlPullParserException | IOException e) {
				CiteLogger.logThrowable("FigureElementParser", "Exception", e);
				// Ends the walk; the figure is returned with whatever was read before the error.
				depth = 0;
			}
		}

		// Only top-level figure assessment items are wrapped; under parseNested the plain figure
		// is returned. A wrapped figure skips applyMathml.
		if (!parsingNested && "FIGURE".equalsIgnoreCase(fig.getTagName())
				&& "figureAssessmentItem".equalsIgnoreCase(fig.getClassName())) {
			AssessmentDivElement assessment = new AssessmentDivElement();
			assessment.setTagName("DIV");
			assessment.setClassName("figureAssessmentItem");
			assessment.setElementIds(new ArrayList<>());
			assessment.setFigure(fig);
			assessment.getElementIds().add(fig.getId());

			return assessment;
		}

		// Runs after the walk, so the titles it prepares are complete.
		applyMathml(fig);
		return fig;
	}

	@Override
	public boolean isSupported(String name, String type) {
		// A FIGURE is accepted for any class except figureAudio and figureVideo, including a null
		// class. A DIV is accepted when its class contains "image" or "figure" in any case, such
		// as "divImageWrapper", or equals one of the listed widget classes. A DIV with a null
		// class is rejected.
		return ("FIGURE".equalsIgnoreCase(name)
				&& !"figureAudio".equalsIgnoreCase(type) && !"figureVideo".equalsIgnoreCase(type))
				|| ("DIV".equalsIgnoreCase(name)
						&& ((type != null && type.toLowerCase(Locale.ENGLISH).contains("image"))
								|| (type != null && type.toLowerCase(Locale.ENGLISH).contains("figure"))
								|| "divWidgetPDF".equalsIgnoreCase(type)
								|| "divWidgetPU".equalsIgnoreCase(type)
								|| "divWidgetPUSL".equalsIgnoreCase(type)
								|| "divWidgetTableSL".equalsIgnoreCase(type)
								|| "divWidget3PI".equalsIgnoreCase(type)
								|| "divWidgetEWL".equalsIgnoreCase(type)
								|| "divWidgetHotspot".equalsIgnoreCase(type)));
	}

	@Override
	public boolean isFallbackSupported(String name, String type) {
		// Fallback matching on element name and type, ignoring case: any figure, a table typed
		// image or markup, and preformattedText typed code or poetry.
		return "figure".equalsIgnoreCase(name)
				|| ("table".equalsIgnoreCase(name) && ("image".equalsIgnoreCase(type)
						|| "markup".equalsIgnoreCase(type)))
				|| ("preformattedText".equalsIgnoreCase(name)
						&& ("code".equalsIgnoreCase(type)
								|| "poetry".equalsIgnoreCase(type)));
	}

	/**
	 * Lists the P classes that mapXml treats as titles and parses with parseFigureText instead of
	 * as captions. A null type gives false.
	 */
	public boolean isImageTitle(String type) {
		return "image25TextTitle".equalsIgnoreCase(type)
				|| "image50TextTitle".equalsIgnoreCase(type)
				|| "image75TextTitle".equalsIgnoreCase(type)
				|| "imageActualSizeTitle".equalsIgnoreCase(type)
				|| "imageWiderThanTextTitle".equalsIgnoreCase(type)
				|| "imageTextWidthTitle".equalsIgnoreCase(type)
				|| "imageFullscreenTitle".equalsIgnoreCase(type)
				|| "widget3PITitle".equalsIgnoreCase(type)
				|| "widgetAccountingTableTitle".equalsIgnoreCase(type);
	}

	// Parses without wrapping a figureAssessmentItem figure into an AssessmentDivElement
	public Element parseNested(XmlPullParser parser, String uriPrefix, MutableInt idGenerator) {
		// The flag is cleared in finally, so a later mapXml call wraps assessment figures again
		// even when this one throws.
		parsingNested = true;
		try {
			return mapXml(parser, uriPrefix, idGenerator);
		} finally {
			parsingNested = false;
		}
	}
}
