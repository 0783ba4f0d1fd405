/*
 * Reads an unpacked EPUB folder into an Epub model in stages. container.xml names the package
 * (OPF) file. The package's SMIL media overlays are parsed into lists keyed by manifest id, its
 * spine gives the ordered pages, and its nav document gives the table of contents and page labels;
 * when no nav document opens, the NCX is used instead. Paths are joined relative to the OPF's
 * directory and checked with isInsideFolder, so files that resolve outside the folder are skipped.
 * Pages must exist before the TOC is read, because each TOC entry finds its page by passing a
 * probe Page with the same uri to indexOf. buildSlatePages rebuilds the page list from a BookToc's
 * slates, and the async methods run loading on an AsyncTask and hand the result to a callback.
 */
package com.melvivik.vegareader.extractor.epub;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.melvivik.android.gutenberg.epub.model.Container;
import com.melvivik.android.gutenberg.epub.model.Item;
import com.melvivik.android.gutenberg.epub.model.Itemref;
import com.melvivik.android.gutenberg.epub.model.MetaData;
import com.melvivik.android.gutenberg.epub.model.MoAudio;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.epub.model.MoSequence;
import com.melvivik.android.gutenberg.epub.model.MoText;
import com.melvivik.android.gutenberg.epub.model.NCXDoc;
import com.melvivik.android.gutenberg.epub.model.Package;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.TOCItem;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.PSJSON;
import com.melvivik.android.gutenberg.util.PSXML;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.android.vegareader.model.Children;
import com.melvivik.vegareader.model.PrintPageChildren;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class EpubParser {
	/**
	 * Replaced by the label list of the most recent loadEpub call on this instance.
	 */
	ArrayList<String> pageLabels = new ArrayList<String>();

	private static Document openDocument(String url)  {
		if(TextUtils.isEmpty(url))
			return null;

		// The part before the first ':' (the scheme) is stripped for the file path only
		File fh = new File(url.substring(url.indexOf(":")+1));
		FileInputStream fis = null;
		Document doc = null;
		try {
			fis = new FileInputStream(fh);
			doc = Jsoup.parse(fis, "UTF-8", url);
		} catch (Throwable e) {

		} finally {
			// Closing in finally releases the stream whether or not parsing succeeded.
			try {
				if(fis != null) {
					fis.close();
				}
			} catch(Throwable e) {

			}
		}
		return doc;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so "base/../other/x" is rejected. The
	 * separator is appended before startsWith so that "/data/book2" does not pass for base
	 * "/data/book". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String strExtractedFolder, String path) {
		try {
			String base = new File(strExtractedFolder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * The result may be null or have no rootfiles; loadEpub checks both before use.
	 */
	private Container readContainer(String strExtractedFolder) {
		File are = new File(strExtractedFolder + "/META-INF/container.xml");
		Container container = PSXML.deserialize(are, Container.class);
		return container;
	}

	/**
	 * Returns null for every package, so idMatches yields false and no spine item or NCX entry is
	 * excluded by id.
	 */
	private  String getNavId(com.melvivik.android.gutenberg.epub.model.Package pkg){
		return null;
	}

	/**
	 * navPath is the filesystem path used to open the nav document and is set only when that path
	 * lies inside the folder. navHref is the manifest href, whose directory resolveUri inserts
	 * before each link.
	 */
	private class NavPaths {
		String navPath;
		String navHref;
	}

	/**
	 * strPackageFile is the container's full-path, relative to the folder; a path escaping the
	 * folder gives null.
	 */
	private Package readPackage(String strExtractedFolder, String strPackageFile) {
		File are = new File(strExtractedFolder + "/" + strPackageFile);
		if(!isInsideFolder(strExtractedFolder, are.getPath())) {
			return null;
		}
		Package epubObject = PSXML.deserialize(are, Package.class);
		return epubObject;
	}

	private Object readCustomData(String strExtractedFolder, Class klass) {
		File are = new File(strExtractedFolder + "//META-INF/custom.json");
		Object customObj = PSJSON.deserialize(are, klass);
		return customObj;
	}


	/**
	 * Returns the text of the first meta whose property is exactly "media:active-class", or null
	 * if none. pkg.metadata must be non-null.
	 */
	private String getActiveClass(Package pkg) {
		if(pkg == null)
			return null;

		String strActiveClass = null;
		List<MetaData.Meta> metadata = pkg.metadata.metas;
		if (metadata != null && metadata.size() > 0) {
			for (MetaData.Meta amd : pkg.metadata.metas) {
				if (!TextUtils.isEmpty(amd.property) && amd.property.equals("media:active-class")) {
					strActiveClass = amd.meta;
					break;
				}
			}
		}

		return strActiveClass;
	}

	/**
	 * Gives "" for an absent attribute, so the model setters below get a value for every attribute
	 * read.
	 */
	private String attrOrEmpty(Element ele, String strAttr) {
		return ele.hasAttr(strAttr) ?
				ele.attr(strAttr): "";
	}

	/**
	 * Null when the id is empty, the map is empty or the id was never stored; otherwise the list
	 * parsed for that SMIL manifest item.
	 */
	private ArrayList<MoPar> getMediaOverlay(String strMediaOverlayId, HashMap<String,ArrayList<MoPar>> hmMediaOverlays) {
		if(TextUtils.isEmpty(strMediaOverlayId) ||
				hmMediaOverlays == null ||
				hmMediaOverlays.size() == 0 ||
				!hmMediaOverlays.containsKey(strMediaOverlayId)) {
			return null;
		}
		return hmMediaOverlays.get(strMediaOverlayId);
	}

	private String buildSourceUrl(String base, String href) {
		String elementUrl = "";
		try {
			if(!TextUtils.isEmpty(base)) {
				if(base.contains(File.separator)) {
					base = base.substring(0, base.lastIndexOf(File.separator));
				}
			}

			String separator = File.separator;
			elementUrl = base + separator + href ;
			elementUrl = Uri.encode(elementUrl);
			java.net.URI uri = new URI(elementUrl);
			elementUrl = uri.normalize().getPath();
		} catch (URISyntaxException e) {
			Log.e("Morrow", "constructElementSourceURL: " + e.getMessage());
		}
		return elementUrl;
	}

	/**
	 * Returns an empty list, never null, when the SMIL path lies outside the folder or cannot be
	 * parsed. The list holds one MoPar per <par>, in document order.
	 */
	private ArrayList<MoPar> readSmilPars(String itemMediaOverlaySmilHref,
											String opfPath,
											String strExtractedFolder) {
		String strSmilPath = buildFileUri(itemMediaOverlaySmilHref, opfPath, strExtractedFolder);
		ArrayList<MoPar> moParList = new ArrayList<MoPar>();
		// The "file:" scheme prefix is cut off so the folder check sees a plain path.
		if(!isInsideFolder(strExtractedFolder, strSmilPath.substring(strSmilPath.indexOf(":") + 1))) {
			return moParList;
		}
		Element smilDoc = openDocument(strSmilPath);
		if(smilDoc == null) {
			return moParList;
		}
		for(Element par : smilDoc.select("par")) {
            MoPar moPar = new MoPar();
			// jsoup's getAllElements includes the par itself, so id and type come from the par.
			// Audio and text come from its descendants; if several audio or text elements exist,
			// the last one wins.
			for(Element parChild : par.getAllElements()) {
                if(parChild != null){

                    if(!TextUtils.isEmpty(parChild.nodeName()) && parChild.nodeName().equals("par")){
                        moPar.setId(attrOrEmpty(parChild, "id"));
                        moPar.setType(attrOrEmpty(parChild, "epub:bookType"));
                    }

                    if(!TextUtils.isEmpty(parChild.nodeName()) && parChild.nodeName().equals("audio")){
                        MoAudio moAudio = new MoAudio();
                        moAudio.setClipBegin(attrOrEmpty(parChild, "clipBegin"));
                        moAudio.setClipEnd(attrOrEmpty(parChild, "clipEnd"));
                        // Audio src is resolved against the SMIL file, while the text src below is
                        // stored as written.
                        moAudio.setSrc(parChild.hasAttr("src") ? buildSourceUrl(strSmilPath, parChild.attr("src")) : "");
                        moPar.setAudio(moAudio);
                    }

                    if(!TextUtils.isEmpty(parChild.nodeName()) && parChild.nodeName().equals("text")){
                        MoText moText = new MoText();
                        moText.setSrc(attrOrEmpty(parChild, "src"));
                        moPar.setText(moText);
                    }
                }
			}
			// Sequence data is attached only when the par's direct parent is a <seq>; pars
			// elsewhere get none.
			Element seq = par.parent();
			if(null!=seq && !TextUtils.isEmpty(seq.nodeName()) && seq.nodeName().equals("seq")){
                MoSequence moSequence = new MoSequence();
                moSequence.setId(attrOrEmpty(seq, "id"));
                moSequence.setTextRef(attrOrEmpty(seq, "epub:textref"));
                moSequence.setType(attrOrEmpty(seq, "epub:bookType"));
                moPar.setSequence(moSequence);
            }
			moParList.add(moPar);
		}
		return moParList;
	}


	private String buildFileUri(String href, String opfPath, String strExtractedFolder) {
		String opffile = null;


		String separator = File.separator;
		int lastindex = opfPath.lastIndexOf(separator);
		if(lastindex >= 0) {
			opffile = opfPath.substring(0, lastindex);
		}

		return "file://" + strExtractedFolder +
				(opffile != null ? separator + opffile : "") +
				separator + href;
	}

	/**
	 * Hrefs matching Patterns.WEB_URL are returned untouched. Other hrefs are joined under the OPF
	 * directory and navHref's directory, normalized and returned as a bare path without a scheme.
	 * For example, "/data/b", "OEBPS/content.opf", "toc/nav.xhtml" and "../ch1.xhtml" give
	 * "/data/b/OEBPS/ch1.xhtml". getPath also drops any "#fragment".
	 */
	private String resolveUri(String href,
									  String opfPath,
									  String navHref,
									  String strExtractedFolder) {
		Matcher matcher = Patterns.WEB_URL.matcher(href);
		if (matcher.matches()) {
			return href;
		}

		String navfile = null;
		String opffile = null;

		int lastindex;

		String separator = File.separator;

		lastindex = opfPath.lastIndexOf(separator);
		if(lastindex >= 0) {
			opffile = opfPath.substring(0, lastindex);
		}

		lastindex = navHref != null ? navHref.lastIndexOf(separator) : -1;
		if(lastindex >= 0) {
			navfile = navHref.substring(0, lastindex);
		}

		String returnStr = "file://" + strExtractedFolder +
				(opffile != null ? separator + opffile : "") +
				(navfile != null ? separator + navfile : "") +
				separator + href;
		try {
			java.net.URI uri = new URI(returnStr);
			returnStr = uri.normalize().getPath();
		} catch (URISyntaxException e) {
        }
		return returnStr;
	}


	/**
	 * Returns null when the package, manifest, OPF path or folder is missing. Every item is
	 * checked with no break, so the last item whose properties or id is exactly "nav" wins. A
	 * properties value listing several words does not match.
	 */
	private NavPaths findNavItem(Package pkg, String opfPath, String strExtractedFolder) {
		NavPaths navPaths = new NavPaths();

		if(pkg == null || pkg.manifest == null || pkg.manifest.items == null ||
				TextUtils.isEmpty(opfPath) ||
				TextUtils.isEmpty(strExtractedFolder)) {
			return null;
		}

		for(Item item : pkg.manifest.items) {
			if((!TextUtils.isEmpty(item.properties) && item.properties.equals("nav")) ||
					(!TextUtils.isEmpty(item.id) && item.id.equals("nav"))) {
				navPaths.navHref = item.href;
				if(!TextUtils.isEmpty(navPaths.navHref)) {
					String opffile = null;

					File f = new File(opfPath);

					String separator = File.separator;
					if(f.getParent() != null) {
						opffile = f.getParent() + separator;
					}

					// For opfPath "OEBPS/content.opf" and href "nav.xhtml" under "/data/b", this
					// yields "/data/b/OEBPS/nav.xhtml".
					String strNavPath = strExtractedFolder + separator + (opffile != null ? opffile : "") + item.href;
					if(isInsideFolder(strExtractedFolder, strNavPath)) {
						navPaths.navPath = strNavPath;
					}
				}
			}
		}

		return navPaths;
	}


	private boolean idMatches(String id, String navId) {
		return navId != null && id.equals(navId);
	}



	/**
	 * Walks one ol/ul of the nav recursively. Each <li> with a link becomes a TOCItem attached to
	 * parentTocItem, or at top level when that is null, and then the li's first nested list is
	 * walked with the new item as parent. An entry is kept only when its file matches a page or
	 * its href is a web URL. Skipped entries take their nested lists with them, and when
	 * epub.pages is null nothing is added.
	 */
	private void addNavItems(Toc toc,
                                     Element navElement,
                                     Epub epub,
                                     String opfPath,
                                     String navHref,
                                     String strExtractedFolder,
                                     TOCItem parentTocItem) {

        // An <ol hidden="hidden">, such as a hidden list, contributes nothing, nested entries
        // included.
        if (navElement.tag().toString().equals("ol")) {
            if (navElement.attr("hidden").toString().equalsIgnoreCase("hidden")) {
                return;
            }
        }
		AbstractCollection<Element> list = navElement.children();
		if(list != null && list.size() > 0) {
			for(Element li : list) {
				if(li.tag().toString().equals("li")) {

					Elements atags = li.select("li > a");
					if(atags.isEmpty()) {
						// A heading without a link (e.g. a span) adds no entry of its own; its nested
						// entries hang under the current parent.
						Elements nested = li.select("li > ol, li > ul");
						if(nested.size() > 0) {
							addNavItems(toc, nested.get(0), epub, opfPath, navHref, strExtractedFolder, parentTocItem);
						}
						continue;
					}
					TOCItem tocItem = new TOCItem();
					tocItem.label = atags.get(0).text();
                    tocItem.mainChapterName = atags.get(0).text();
					// Takes the href of the first matched anchor carrying one.
					String strHref = atags.attr("href");
					String id = null;

					// Splits "ch1.xhtml#sec2" into file "ch1.xhtml" and id "sec2", so the page
					// lookup uses only the file part.
					if(strHref.contains("#")) {
						try {
							String[] hrefs = strHref.split("#");
							strHref = hrefs[0];
							if(hrefs.length > 1) {
								id = hrefs[1];
							}
						} catch(IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}

					tocItem.uri = resolveUri(strHref, opfPath,
							navHref,
							strExtractedFolder);

					if(epub.pages != null) {
						// A probe Page holding only the resolved uri is looked up with indexOf, so
						// the result depends on Page.equals; -1 means no page matched.
						Page pg = new Page(10);
						pg.uri = tocItem.uri;
						tocItem.pageno = epub.pages.indexOf(pg);
						tocItem.itemId = tocItem.uri;

                        pg.mainChapterName = tocItem.mainChapterName;

						// The fragment is re-added only after the lookup, so the stored uri can
						// point inside the page.
						if(!TextUtils.isEmpty(id)) {
							tocItem.uri = tocItem.uri + "#" + id;
						}

						if(tocItem.pageno > -1 || Patterns.WEB_URL.matcher(strHref).matches()) {
							if(parentTocItem != null) {
								parentTocItem.subItems.add(tocItem);
							} else {
								toc.tocItems.add(tocItem);
							}
						} else {
							continue;
						}

						Elements children = li.select("li > ol, li > ul");
						if(children != null && children.size() > 0) {
							addNavItems(toc, children.get(0), epub,
											opfPath,
											navHref,
											strExtractedFolder,
											tocItem);
						}
					}
				}
			}
		}
	}


	/**
	 * Only <nav id="toc"> is used, and only its direct ul/ol children are walked as top-level
	 * lists.
	 */
	private void readNavToc(Toc toc,
								Epub epub,
								String opfPath,
								String navHref,
								String strExtractedFolder,
								Document navFileDoc) {
		Elements navElements = navFileDoc.select("nav[id=\"toc\"]").select("nav > ul, nav > ol");
		if(navElements != null && navElements.size() > 0) {
			for(Element navElemtent : navElements) {
				addNavItems(toc, navElemtent, epub, opfPath,
						navHref,
						strExtractedFolder, null);
			}
		}
	}

	/**
	 * Copies each page's pageNo in page order, so the list lines up index by index with
	 * epub.pages.
	 */
	private ArrayList<String> collectPageNos(Epub epub){
		ArrayList<String> pageLabelList = new ArrayList<String>();
		for(int j = 0;j<epub.pages.size(); j++) {
			pageLabelList.add(epub.pages.get(j).pageNo);
		}
		return pageLabelList;
	}

	/**
	 * Appends "1" to "n" for n pages; three pages give "1", "2", "3". epub.pages must be non-null.
	 */
	private void fillPageNumbers(Epub epub, ArrayList<String> pageLabelList) {
		for(int it = 1; it <= epub.pages.size(); it++) {
			pageLabelList.add(Integer.toString(it));
		}
	}

	/**
	 * NCX counterpart of addNavItems. Each nav point is resolved, matched to a page and attached
	 * under tocItem or at top level, and it also sets the title of the page whose id equals the
	 * nav point's id. resolveUri normally drops the "#..." part of src, so the lookup uses the
	 * file path, and the fragment saved beforehand is appended only to matched entries.
	 */
	private void addNcxNavs(Toc toc,
									  List<NCXDoc.Nav> list,
									  Epub epub,
									  String opfPath,
									  String navHref,
									  String strExtractedFolder,
									  String navId,
									  TOCItem tocItem) {
		for(NCXDoc.Nav nav : list) {
			if(nav.id.equals(navId)) {
				continue;
			}
			for(Page pg : epub.pages) {
				if(nav.id.equals(pg.id)) {
					pg.title = nav.text;
					break;
				}
			}

			String subtractFragment = "";
			if(nav.src.indexOf("#") > -1) {
				subtractFragment = nav.src.substring(nav.src.indexOf("#"), nav.src.length());
			}

			TOCItem newToc = new TOCItem();
			newToc.label = nav.text;
            newToc.mainChapterName = nav.text;
			newToc.uri = resolveUri(nav.src, opfPath,
					navHref,
					strExtractedFolder);

			if(epub.pages != null) {
				Page pg = new Page(10);
				pg.uri = newToc.uri;
				newToc.pageno = epub.pages.indexOf(pg);
				newToc.itemId = newToc.uri;
				if(newToc.pageno > -1) {
					newToc.uri = newToc.uri + subtractFragment;
                    if (tocItem != null) {
                        tocItem.subItems.add(newToc);
                    } else {
                        toc.tocItems.add(newToc);
                    }
                }else {
                        if(nav.sublist != null && nav.sublist.size() > 0) {
                                addNcxNavs(toc,
                                        nav.sublist,
                                        epub,
                                        opfPath,
                                        navHref,
                                        strExtractedFolder,
                                        navId,
                                        null);
							continue;
                        }
					continue;
				}
			} else {
				continue;
			}

			// Children of a matched nav point nest under the entry just created.
			if(nav.sublist != null && nav.sublist.size() > 0) {
				addNcxNavs(toc,
								nav.sublist,
								epub,
								opfPath,
								navHref,
								strExtractedFolder,
								navId,
								newToc);
			}
		}
	}

	private void readPageListNav(Epub epub, ArrayList<String> pageLabelList, Document navFileDoc) {

		Elements navElements = navFileDoc.select("nav[epub:type=\"page-list\"]").select("nav > ul, nav > ol");

		HashMap<String, String> pagePairs = new HashMap<>();

		if(navElements != null && navElements.size() > 0) {
			for (Element navElement : navElements) {

				AbstractCollection<Element> list = navElement.children();

				if (list != null && list.size() > 0) {
					for (Element li : list) {
						if (li.tag().toString().equals("li")) {

							Elements atags = li.select("li > a");
							if (atags.isEmpty()) {
								continue;
							}

							String fileId = atags.get(0).attr("href");

							if (fileId.contains("/")) {
								fileId = fileId.substring(fileId.lastIndexOf("/") + 1);
							}

							pagePairs.put(fileId, atags.get(0).text());
						}
					}
				}
			}
		}

		// Checked after the map is built; with no pages the label list stays empty.
		if(epub.pages == null || epub.pages.isEmpty()) {
			return;
		}

		for(Page pg : epub.pages) {
			String fileName = pg.uri.substring(pg.uri.lastIndexOf("/") + 1);

			if(pagePairs.get(fileName) != null) {
				pageLabelList.add(pagePairs.get(fileName));
			} else {
				pageLabelList.add(Integer.toString(epub.getPageIndex(pg) + 1));
			}
		}
	}
	public interface EpubLoadCallback{
		/**
		 * The callback method to be called when the Epub model data is loaded.
		 * @param epub
		 */
		void onEpubLoaded(Epub epub);
	}

	/**
	 * Builds pages from the slates of the given book TOC, taking media overlays from {@code epub}
	 * and page numbers from {@code printpageList}.
	 */

	public Epub buildSlatePages(File strExtractedFolder, BookToc toc, List<PrintPageChildren> printpageList,Epub epub) {

		// Returned only as a carrier for the new pages. If the toc or its children are empty, the
		// page list stays empty.
		Epub epubObject = new Epub();
		if(toc != null && toc.getChildren() != null && !toc.getChildren().isEmpty()){
			addSlatePages(toc.getSlates(),epubObject.pages,strExtractedFolder.getPath(),toc.getTitle(), printpageList, epub);
		}
		return epubObject;
	}

	/**
	 * Depth-first, with each parent page added before its children. Media overlays are copied from
	 * the last page of epub whose trimmed uri equals the new page's uri, and pageNo comes from the
	 * first print-page entry whose uri equals the child's uri exactly. epub must be non-null.
	 */
	private void addSlatePages(List<Children> children,
									 ArrayList<Page> pageList,
									 String fileUri,String
											 mainChapterNo,
									 List<PrintPageChildren> printPageList,
									 Epub epub) {

		if(children != null && !children.isEmpty()) {
			for(Children child : children) {
				String uriPath = "file://" + fileUri + File.separator + child.getUri();
				Page page = new Page();
				String strpgUri = child.getUri();

				// A probe holding the fragment-free uri removes an equal page already in the list
				// before the new one is added.
				page.uri = strpgUri.split("#")[0];
				if(pageList.contains(page)) {
					pageList.remove(page);
				}
				page.id = child.getId();
				page.uri = uriPath;
				page.type = child.getType();
				page.title = child.getTitle();

				if(epub.pages != null && epub.pages.size() > 0) {
					for(int p=0;p<epub.pages.size();p++){
						if(epub.pages.get(p).uri!=null && page.uri!=null && epub.pages.get(p).uri.trim().equals(page.uri.trim())){
							page.mediaOverlayList = epub.pages.get(p).mediaOverlayList;
						}
					}
				}
				if(printPageList != null && printPageList.size() > 0) {
					for(int e=0;e<printPageList.size();e++){
						if(printPageList.get(e).getPageUri().equals(child.getUri())){
							page.pageNo = printPageList.get(e).getPageNo();
							break;
						}
					}
				}

				pageList.add(page);
				if(child.getChildren()!= null && !child.getChildren().isEmpty()){
					addSlatePages(child.getChildren(), pageList, fileUri, child.getTitle(), printPageList, epub);
				}
			}
		}
	}

    /**
     * loadEpub runs on the AsyncTask's worker thread, and the callback receives its result on the
     * main thread.
     */
    public void loadEpubAsync(final File epubFile, final File unzippedDirectory, final Class customDataClass,
        final EpubLoadCallback callback) {
        new AsyncTask<Void, Void, Epub>() {
            @Override
            protected Epub doInBackground(Void... params) {
                Epub epub = loadEpub(epubFile, unzippedDirectory, customDataClass);
				return epub;
            }
            @Override
            protected void onPostExecute(Epub epub) {
                if (callback != null) callback.onEpubLoaded(epub);
            }
        }.execute();
    }

    /**
     * Like loadEpubAsync, but replaces the spine pages with slate pages and the labels with their
     * print page numbers. If that step throws, the callback gets the Epub as loadEpub built it.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadEpubWithTocAsync(final File epubFile, final File unzippedDirectory, final Class customDataClass,final BookToc toc,final List<PrintPageChildren> printPageList,final EpubLoadCallback callback) {

        new AsyncTask<Void, Void, Epub>() {
            @Override
            protected Epub doInBackground(Void... params) {
				Epub epub = loadEpub(epubFile, unzippedDirectory, customDataClass);
				try {
					Epub pages = buildSlatePages(unzippedDirectory, toc, printPageList, epub);
					epub.pages = pages.pages;
					epub.pageLabelList = collectPageNos(epub);
				} catch(Exception e) {

				}
				return epub;
            }

            @Override
            protected void onPostExecute(Epub epub) {
                if (callback != null) callback.onEpubLoaded(epub);
            }
        }.execute();

    }


	/**
	 * Returns an Epub filled as far as the stages got: one without a usable container stays empty,
	 * and one whose package is unreadable or outside the folder holds at most customData. Only the
	 * first rootfile is used. pkg.metadata, pkg.manifest.items and pkg.spine must be non-null.
	 */
	public Epub loadEpub(File epub, File unzippedDirectory, Class customDataClass) {

		Epub epubObject = new Epub();

		final String strEpubName = epub.getName().lastIndexOf(".") >= 0 ? epub.getName().substring(0, epub.getName().lastIndexOf(".")) : epub.getName();

		final String strExtractedFolder = unzippedDirectory.getPath();

		final Container container = readContainer(strExtractedFolder);



		if(container == null ||
				container.rootfiles == null ||
				container.rootfiles.isEmpty()) {
			return epubObject;
		}

		String strPackageFile = container.rootfiles.get(0).full_path;

		Package pkg = readPackage(strExtractedFolder, strPackageFile);

		if(customDataClass != null) {
			epubObject.customData = readCustomData(strExtractedFolder, customDataClass);
		}

		if(pkg == null) {
			return epubObject;
		}


		ArrayList<String> titles = pkg.metadata.title;

		epubObject.title = titles != null && titles.size() > 0 ? titles.get(0) : "";

		List<String> ids = pkg.metadata.identifier;
		epubObject.id = ids != null && ids.size() > 0 ? ids.get(0) : "";
		epubObject.moActiveClass = getActiveClass(pkg);
		// Built before the spine loop, because each page looks up its overlay list by the item's
		// mediaoverlay id.
		HashMap<String,ArrayList<MoPar>> hmMediaOverlays = new HashMap<>();
		for(Item item : pkg.manifest.items) {
			// Only items whose media type equals the SMIL type are parsed.
			if(item.mediatype != null && (item.mediatype == null || !item.mediatype.equals(Item.EPUB_PAGES_MIMETYPES)) &&
					item.mediatype.equals(Item.EPUB_SMIL_MIMETYPES)) {
				ArrayList<MoPar> parList = readSmilPars(item.href, strPackageFile, strExtractedFolder);
				if(parList != null){
					hmMediaOverlays.put(item.id,parList);
				}
			}
		}

		if(pkg.spine.itemrefs == null || pkg.manifest.items == null)	{
			return epubObject;
		}

		String navId = getNavId(pkg);
		// Pages follow spine order. Items marked linear="no", ids missing from the manifest,
		// non-page media types and paths outside the folder are skipped. The manifest lookup uses
		// a probe Item with only the id set.
		for(Itemref itemref : pkg.spine.itemrefs) {
			if(itemref.linear != null && itemref.linear.equals("no")) {
				continue;
			}
			Item item = new Item();
			item.id = itemref.idref;
			int itemIndex = pkg.manifest.items.indexOf(item);
			if(itemIndex != -1) {
				item = pkg.manifest.items.get(itemIndex);
				if(item.mediatype.equals(Item.EPUB_PAGES_MIMETYPES) && !idMatches(item.id, navId)) {
					String strPageUri = buildFileUri(item.href, strPackageFile, strExtractedFolder);
					if(!isInsideFolder(strExtractedFolder, strPageUri.substring(strPageUri.indexOf(":") + 1))) {
						continue;
					}
					Page pg = new Page(10);
					pg.uri = strPageUri;

					if(!TextUtils.isEmpty(item.mediaoverlay)) {
						pg.mediaOverlayList = getMediaOverlay(item.mediaoverlay, hmMediaOverlays);
					}

					epubObject.addPage(pg);
				}
			}
		}

		// The nav document is preferred. If it can't be opened, the NCX supplies the TOC and
		// labels fall back to plain numbers.
		NavPaths navPaths = findNavItem(pkg, strPackageFile, strExtractedFolder);

		Document navFileDoc = openDocument(navPaths.navPath);
		ArrayList<String> pageLabelList = new ArrayList<>();
		if(navFileDoc != null) {
			Toc tableOfContents = new Toc();
			readNavToc(tableOfContents, epubObject, strPackageFile, navPaths.navHref,
					strExtractedFolder, navFileDoc);
			epubObject.toc = tableOfContents;

			readPageListNav(epubObject, pageLabelList, navFileDoc);
		}	else {
			NCXDoc ncxDoc = findNcxDoc(strExtractedFolder, pkg,
					strPackageFile);
			if(ncxDoc != null && ncxDoc.list != null) {
				Toc tableOfContents = new Toc();
				addNcxNavs(tableOfContents,
						ncxDoc.list,
						epubObject,
						strPackageFile,
						ncxDoc.path,
						strExtractedFolder,
						navId,
						null);
				epubObject.toc = tableOfContents;
			}
			fillPageNumbers(epubObject, pageLabelList);
		}
		// The field and the Epub share the same list object.
		pageLabels = pageLabelList;

		epubObject.pageLabelList = pageLabelList;
		
		return epubObject;
	}

	/**
	 * The spine's toc attribute names the NCX manifest item, whose path is built relative to the
	 * OPF directory the same way as the nav path. Returns null when the item is missing or lies
	 * outside the folder.
	 */
	private NCXDoc findNcxDoc (String strExtractedFolder, Package pkg, String opfPath) {
		if(pkg == null || strExtractedFolder == null || pkg.spine == null || pkg.manifest == null || pkg.manifest.items == null) {
			return null;
		}
		String tocId = pkg.spine.toc;
		if(tocId == null) {
			return null;
		}
		Item item = new Item();
		item.id = tocId;
		int index = pkg.manifest.items.indexOf(item);
		if(index != -1) {
			item = pkg.manifest.items.get(index);

			String strHref = item.href;

			String opffile = null;

			File f = new File(opfPath);

			String separator = File.separator;
			if(f.getParent() != null) {
				opffile = f.getParent() + separator;
			}

			String strNcxPath = strExtractedFolder + separator + (opffile != null ? opffile : "") + strHref;

			File are = new File(strNcxPath);
			if(!isInsideFolder(strExtractedFolder, strNcxPath)) {
				return null;
			}
			NCXDoc ncxDoc = PSXML.deserialize(are, NCXDoc.class);
			// If deserialization gives null, setting path throws and is caught, and null is
			// returned. path becomes the navHref for resolveUri, so NCX links resolve against the
			// NCX's own directory.
			try {
				ncxDoc.path = item.href;
			}catch (Exception e){
				e.printStackTrace();
			}
			return ncxDoc;
		}
		return null;
	}

}
