/*
 * Holds a fixed endpoint table for each deployment environment. Each constant passes eighteen URL
 * strings positionally to the constructor, which stores them in final fields, and each
 * EnvironmentConfig getter returns one field unchanged. getEnvironmentName returns the constant's
 * own identifier, so ContentUrls derives its env query value and bridge script path from that
 * name. All values are set at enum class initialization, including the webview URL that each
 * constant builds with String.format.
 */
package app.env;

public enum Environment2 implements EnvironmentConfig {
	/**
	 * ContentUrls checks for the lowercased name "prod", so launch URLs built under this constant
	 * carry no env parameter. As in every constant, the arguments follow the constructor's
	 * parameter order (base, xformer, webview, LAS API, assessment API and so on), not the field
	 * order. Putting a value in the wrong slot shifts every later getter without any error.
	 */
	PROD(
			"https://las.learnhub.example/",
			"https://xformer.prd-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las.learnhub.example/las-api/api/",
			"https://xlitemprod.publisher-cmg.example/api/v1/",
			"https://aggregation-api.prd-services.example/aggregation/",
			"https://dahara-api.publisher.example/",
			"https://mediaservice-api.prd-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx.acs.publisher-prd.example/api/v1/DijitViewer",
			"https://xlitemprod.publisher-cmg.example/",
			"https://tdx.acs.publisher-prd.example/",
			"https://ise.publisher.example/",
			"https://api.publisher.example/",
			"https://tdx.acs.publisher-prd.example/",
			"https://glp-api.publisher.example/",
			"https://itemanalysis.pla.publisher-dprd.example/"
	),

	/**
	 * Launch URLs under this constant get env=stg straight from its lowercased name. STGB and STGE
	 * are mapped to that same value.
	 */
	STG(
			"https://las-ilp-stg.stg-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-ilp-stg.stg-learnhub.example/las-api/api/",
			"https://xlitemcert.publisher-cmg.example/api/v1/",
			"https://aggregation-api.stg-services.example/aggregation/",
			"https://dahara-api-stg.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx-stg.acs.publisher-dev.example/api/v1/DijitViewer",
			"https://xlitemcert.publisher-cmg.example/",
			"https://tdx-at-stg.acs.publisher-dev.example/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-stg.acs.publisher-dev.example/",
			"https://beta-stg.publisher.example/",
			"https://itemanalysis-stg.pla.publisher-dev.example/"
	),

	/**
	 * Shares its base and LAS API hosts with STG, but its assessment API, DijitViewer URL and
	 * xlitem root all point at one playernext host. ContentUrls sends env=playernext.
	 */
	PLAYERNEXT(
			"https://las-ilp-stg.stg-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-ilp-stg.stg-learnhub.example/las-api/api/",
			"https://playernext.itemvendor.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://playernext.itemvendor.example/api/v1/DijitViewer",
			"https://playernext.itemvendor.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-ppe.acs.publisher-dev.example/",
			"https://beta-nft.publisher.example/",
			"https://itemanalysis-stg.pla.publisher-dev.example/"
	),

	/**
	 * The webview here is formatted into the thinclientppe path on the grid-static-stg host,
	 * unlike every other row. Base and revise URLs share the ise-ppe host. The name lowercases to
	 * "pre_prod", which becomes both the env parameter and the brix bridge path segment.
	 */
	PRE_PROD(
			"https://ise-ppe.publisher.example/",
			"https://xformer-ppe.stg-services.example/",
			String.format("https://grid-static-stg.publisher.example/11-thinclientppe/%s/brix-mobile-webview.html", "0.0.0"),
			"https://ise-ppe.publisher.example/las-api/api/",
			"https://tdx-ppe.acs.publisher-dev.example/api/v1/",
			"https://aggregation-api-perf.stg-services.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx-ppe.acs.publisher-dev.example/api/v1/DijitViewer",
			"https://tdx-ppe.acs.publisher-dev.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-ppe.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-ppe.acs.publisher-dev.example/",
			"https://beta-nft.publisher.example/",
			"https://itemanalysis-ppe.pla.publisher-dev.example/"
	),

	/**
	 * Uses the las host on the staging domain for base and LAS API. Its env value is "v4stg", not
	 * the shared "stg" that STGB and STGE receive.
	 */
	V4STG(
			"https://las.stg-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las.stg-learnhub.example/las-api/api/",
			"https://xlitemcert.publisher-cmg.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx-stg.acs.publisher-dev.example/api/v1/DijitViewer",
			"https://xlitemcert.publisher-cmg.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-stg.acs.publisher-dev.example/",
			"https://beta-stg.publisher.example/",
			"https://itemanalysis-stg.pla.publisher-dev.example/"
	),

	/**
	 * Assessment API, DijitViewer and xlitem root sit on one tdx-qa host, while tdxAltRootUrl is
	 * on a separate tdx-qa acs host. ContentUrls sends env=qab.
	 */
	QAB(
			"https://las-qab.stg-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-qab.stg-learnhub.example/las-api/api/",
			"https://tdx-qa.itemvendor.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx-qa.itemvendor.example/api/v1/DijitViewer",
			"https://tdx-qa.itemvendor.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-qa.acs.publisher-dev.example/",
			"https://beta-qa.publisher.example/",
			"https://itemanalysis-test.pla.publisher-dev.example/"
	),

	/**
	 * Same layout as QAB, but on the playerdev host, with its own qac LAS base and ise-qac revise
	 * URL. ContentUrls sends env=qac.
	 */
	QAC(
			"https://las-ilp-qac.dev-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-ilp-qac.dev-learnhub.example/las-api/api/",
			"https://playerdev.itemvendor.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://playerdev.itemvendor.example/api/v1/DijitViewer",
			"https://playerdev.itemvendor.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-qac.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-qa.acs.publisher-dev.example/",
			"https://beta-qa.publisher.example/",
			"https://itemanalysis-test.pla.publisher-dev.example/"
	),

	/**
	 * Shares base, xformer and LAS API URLs with QA but is a separate constant, so its env value
	 * is "qad" while QA sends "qa". Its glp URL matches DEV and DEVB rather than QA.
	 */
	QAD(
			"https://las-ilp-qad.dev-learnhub.example/",
			"https://xformer-qa.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-ilp-qad.dev-learnhub.example/las-api/api/",
			"https://tdx-qa.itemvendor.example/api/v1/",
			"https://mediashare-api-qa-int.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediashare-qaintapi.dev-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx-qa.itemvendor.example/api/v1/DijitViewer",
			"https://tdx-qa.itemvendor.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-qa-int.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-qa.acs.publisher-dev.example/",
			"https://glp-qa.glp-internal.example/",
			"https://itemanalysis-test.pla.publisher-dev.example/"
	),

	/**
	 * tdxAltRootUrl is the acsdev host, shared only with DEVB. Assessment API, DijitViewer and
	 * xlitem root use the xlitemcert host of the staging rows. ContentUrls sends env=dev.
	 */
	DEV(
			"https://las.dev-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las.dev-learnhub.example/las-api/api/",
			"https://xlitemcert.publisher-cmg.example/api/v1/",
			"https://mediashareapi.dev-services.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"http://mediashareapi.dev-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://xlitemcert.publisher-cmg.example/api/v1/DijitViewer",
			"https://xlitemcert.publisher-cmg.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx.acsdev.publisher-dev.example/",
			"https://glp-qa.glp-internal.example/",
			"https://itemanalysis-dev.pla.publisher-dev.example/"
	),

	/**
	 * Matches DEV except for its devb LAS base and its aggregation and media service URLs, which
	 * follow the staging rows. ContentUrls sends env=devb.
	 */
	DEVB(
			"https://las-devb.dev-learnhub.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-devb.dev-learnhub.example/las-api/api/",
			"https://xlitemcert.publisher-cmg.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://xlitemcert.publisher-cmg.example/api/v1/DijitViewer",
			"https://xlitemcert.publisher-cmg.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx.acsdev.publisher-dev.example/",
			"https://glp-qa.glp-internal.example/",
			"https://itemanalysis-dev.pla.publisher-dev.example/"
	),

	/**
	 * ContentUrls rewrites this name to "stg" for both the launch URL env parameter and the brix
	 * bridge path. So this row and STGE load the same bridge script as STG while keeping their own
	 * ilp base hosts.
	 */
	STGB(
			"https://ilp-stgb.publisher.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://ilp-stgb.publisher.example/las-api/api/",
			"https://xlitemcert.publisher-cmg.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://xlitemcert.publisher-cmg.example/api/v1/DijitViewer",
			"https://xlitemcert.publisher-cmg.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-stg.acs.publisher-dev.example/",
			"https://beta-stg.publisher.example/",
			"https://itemanalysis-stg.pla.publisher-dev.example/"
	),

	/**
	 * The only row whose apiRootUrl and tdxRootUrl are the same tdx-at-qa host. Its DijitViewer
	 * sits on the acs tdx-qa host rather than beside its assessment API. ContentUrls sends env=qa,
	 * the same value it gives "qaint".
	 */
	QA(
			"https://las-ilp-qad.dev-learnhub.example/",
			"https://xformer-qa.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://las-ilp-qad.dev-learnhub.example/las-api/api/",
			"https://tdx-qa.itemvendor.example/api/v1/",
			"https://mediashare-qaintapi.dev-services.example/aggregation/",
			"https://dahara-api-int.publisher.example/",
			"https://mediashare-qaintapi.dev-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://tdx-qa.acs.publisher-dev.example/api/v1/DijitViewer",
			"https://tdx-qa.itemvendor.example/",
			"https://tdx-at-qa.acs.publisher-dev.example/",
			"https://ise-qa-int.publisher.example/",
			"https://tdx-at-qa.acs.publisher-dev.example/",
			"https://tdx-qa.acs.publisher-dev.example/",
			"https://beta-qa.publisher.example/",
			"https://itemanalysis-test.pla.publisher-dev.example/"
	),

	/**
	 * Like STGB, mapped to "stg" by ContentUrls. It differs from STGB only in its ilp-stge base
	 * and LAS hosts and in using the stg dahara host.
	 */
	STGE(
			"https://ilp-stge.publisher.example/",
			"https://xformer.stg-services.example/",
			String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html", "0.0.0"),
			"https://ilp-stge.publisher.example/las-api/api/",
			"https://xlitemcert.publisher-cmg.example/api/v1/",
			"https://mediashare-api-stg.publisher-ed.example/aggregation/",
			"https://dahara-api-stg.publisher.example/",
			"https://mediaservice-api.stg-services.example/",
			"https://www.googleapis.com/youtube/v3/",
			"https://www.kaltura.com/api_v3/",
			"https://xlitemcert.publisher-cmg.example/api/v1/DijitViewer",
			"https://xlitemcert.publisher-cmg.example/",
			"https://staging.api.publisher.example/acs-authoring/",
			"https://ise-stg.publisher.example/",
			"https://staging.api.publisher.example/",
			"https://tdx-stg.acs.publisher-dev.example/",
			"https://beta-stg.publisher.example/",
			"https://itemanalysis-stg.pla.publisher-dev.example/");

	/**
	 * Fields are declared in a different order from the constructor parameters, so match them by
	 * name, not by position, when editing.
	 */
	private final String lasApiUrl;
	/**
	 * Every row ends this value with a slash, which ContentUrls relies on when appending
	 * "las-paf". In all thirteen rows the LAS API URL is this value plus "las-api/api/".
	 */
	private final String baseUrl;
	private final String xformerUrl;
	/**
	 * Exposed through getGridWebviewUrl. ContentUrls uses it as the launch URL's address before
	 * the query string.
	 */
	private final String webviewUrl;
	private final String assessmentApiUrl;
	private final String aggregationUrl;
	private final String daharaUrl;
	private final String mediaServiceUrl;
	/**
	 * This value and the next are identical in every constant.
	 */
	private final String youtubeUrl;
	private final String kalturaUrl;
	private final String dijitViewerUrl;
	private final String xlitemRootUrl;
	private final String tdxRootUrl;
	private final String reviseUrl;
	private final String apiRootUrl;
	private final String tdxAltRootUrl;
	private final String glpUrl;
	private final String itemAnalysisUrl;

	/**
	 * Assigns each parameter to the field of the same name. A new endpoint needs a parameter, a
	 * field, an EnvironmentConfig getter and an argument in all thirteen constants, or compilation
	 * fails.
	 */
	Environment2(String baseUrl, String xformerUrl, String webviewUrl, String lasApiUrl, String assessmentApiUrl, String aggregationUrl, String daharaUrl, String mediaServiceUrl, String youtubeUrl, String kalturaUrl, String dijitViewerUrl, String xlitemRootUrl, String tdxRootUrl, String reviseUrl, String apiRootUrl, String tdxAltRootUrl, String glpUrl, String itemAnalysisUrl) {
		this.lasApiUrl = lasApiUrl;
		this.baseUrl = baseUrl;
		this.xformerUrl = xformerUrl;
		this.webviewUrl = webviewUrl;
		this.assessmentApiUrl = assessmentApiUrl;
		this.aggregationUrl = aggregationUrl;
		this.daharaUrl = daharaUrl;
		this.mediaServiceUrl = mediaServiceUrl;
		this.youtubeUrl = youtubeUrl;
		this.kalturaUrl = kalturaUrl;
		this.dijitViewerUrl = dijitViewerUrl;
		this.xlitemRootUrl = xlitemRootUrl;
		this.tdxRootUrl = tdxRootUrl;
		this.reviseUrl = reviseUrl;
		this.apiRootUrl = apiRootUrl;
		this.tdxAltRootUrl = tdxAltRootUrl;
		this.glpUrl = glpUrl;
		this.itemAnalysisUrl = itemAnalysisUrl;
	}

	@Override
	public String getItemAnalysisUrl() {
		return itemAnalysisUrl;
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public String getGlpUrl() {
		return glpUrl;
	}

	/**
	 * Returns the identifier in upper case, for example "PRE_PROD". ContentUrls lowercases it, so
	 * renaming a constant changes both the env parameter and the bridge script path.
	 */
	@Override
	public String getEnvironmentName() {
		return name();
	}

	@Override
	public String getXformerUrl() {
		return xformerUrl;
	}

	@Override
	public String getTdxAltRootUrl() {
		return tdxAltRootUrl;
	}

	@Override
	public String getAggregationUrl() {
		return aggregationUrl;
	}

	@Override
	public String getDaharaUrl() {
		return daharaUrl;
	}

	@Override
	public String getApiRootUrl() {
		return apiRootUrl;
	}

	@Override
	public String getKalturaUrl() {
		return kalturaUrl;
	}

	@Override
	public String getTdxRootUrl() {
		return tdxRootUrl;
	}

	@Override
	public String getDijitViewerUrl() {
		return dijitViewerUrl;
	}

	/**
	 * The getter name differs from its field name. It returns the formatted URL computed once when
	 * the constant was created.
	 */
	@Override
	public String getGridWebviewUrl() {
		return webviewUrl;
	}

	@Override
	public String getMediaServiceUrl() {
		return mediaServiceUrl;
	}

	@Override
	public String getYoutubeUrl() {
		return youtubeUrl;
	}

	@Override
	public String getXlitemRootUrl() {
		return xlitemRootUrl;
	}

	@Override
	public String getLasApiUrl() {
		return lasApiUrl;
	}

	@Override
	public String getAssessmentApiUrl() {
		return assessmentApiUrl;
	}

	@Override
	public String getReviseUrl() {
		return reviseUrl;
	}
}
