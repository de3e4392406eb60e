package com.prisalin.dggram.activity;

/**
 * Certificate page: the toolbar shows extra "title" and the WebView loads extra "url".
 */
public class VillageCertificateActivity extends VillageCommityActivity {
}
