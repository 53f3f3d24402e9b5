/*
 * Serves device storage as a browsable file manager over HTTP on NanoHTTPD: each request enters
 * serve, which first copies any POST upload into storage, then uses the query parameters to choose
 * among the root listing, a directory view, a file download, or a delete, folder creation or
 * rename, and finally renders a listing. The page is built by filling a map of placeholder tokens
 * and substituting it into HTMLView.HTML_PAGE, with FileManager supplying listings, counts, tree
 * data and breadcrumbs. IS_VIP and BATTERY_LEVEL are public instance fields set by other code and
 * read on each request; IS_VIP gates downloads and the three file actions and relaxes the upload
 * limit. Inside the directory branch the actions run in a fixed order (download, delete, add,
 * rename), and each may rewrite the v parameter that the final listing then uses. Every path that
 * is written, removed or streamed is first checked with isWithinBaseDir against the base directory
 * of FileManager("").
 */
package com.bratedex;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.bratedex.utils.LogWrapper;
import com.bratedex.utils.SharedUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * NanoHTTPD subclass whose serve override answers requests on this one instance, so the mutable
 * fields below are shared by all the requests it handles.
 */
public class Server extends NanoHTTPD {
	//	Program constants
	private String APP_NAME = "Xposed Sharing";

	//	Real-time info
	private final String device_manufacturer = Build.MANUFACTURER;
	/**
	 * Manufacturer and model are read from Build once per instance and reused in the title,
	 * heading and storage label placeholders of every response.
	 */
	private final String device_model = Build.MODEL;
	private String html_page = "<!DOCTYPE html>\n" +
			"<html>\n" +
			"<head>\n" +
			"    <meta charset=\"utf-8\" />\n" +
			"    <title><%=app_name%> | <%=device_name%> <%=device_model%></title>\n" +
			"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n" +
			"<link rel=\"apple-touch-icon\" sizes=\"180x180\" href=\"https://assets.example/xposedserver/images/apple-touch-icon.png\">\n" +
			"<link rel=\"icon\" type=\"image/png\" sizes=\"32x32\" href=\"https://assets.example/xposedserver/images/favicon-32x32.png\">\n" +
			"<link rel=\"icon\" type=\"image/png\" sizes=\"16x16\" href=\"https://assets.example/xposedserver/images/favicon-16x16.png\">\n" +
			"<link rel=\"manifest\" href=\"https://assets.example/xposedserver/images/site.webmanifest\">\n" +
			"    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://assets.example/xposedserver/bootstrap/css/bootstrap.min.css\" />\n" +
			"    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://assets.example/xposedserver/css/style.css\" />\n" +
			"    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://cdnjs.cloudflare.com/ajax/libs/font-awesome/4.7.0/css/font-awesome.min.css\" />\n" +
			"\n" +
			"    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://assets.example/xdev/console/src/vendors/dropzone/dist/min/dropzone.min.css\" /><!-- JavaScript -->\n" +
			"<script src=\"//cdn.jsdelivr.net/npm/alertifyjs@1.13.1/build/alertify.min.js\"></script>\n" +
			"\n" +
			"<!-- CSS -->\n" +
			"<link rel=\"stylesheet\" href=\"//cdn.jsdelivr.net/npm/alertifyjs@1.13.1/build/css/alertify.min.css\"/>\n" +
			"<!-- Default theme -->\n" +
			"<link rel=\"stylesheet\" href=\"//cdn.jsdelivr.net/npm/alertifyjs@1.13.1/build/css/themes/default.min.css\"/>\n" +
			"<!-- Semantic UI theme -->\n" +
			"<link rel=\"stylesheet\" href=\"//cdn.jsdelivr.net/npm/alertifyjs@1.13.1/build/css/themes/semantic.min.css\"/>\n" +
			"<!-- Bootstrap theme -->\n" +
			"<link rel=\"stylesheet\" href=\"//cdn.jsdelivr.net/npm/alertifyjs@1.13.1/build/css/themes/bootstrap.min.css\"/>\n" +
			"\n" +
			"    <script type=\"text/javascript\" src=\"https://assets.example/xposedserver/js/jquery-1.10.2.min.js\"></script>\n" +
			"    <script type=\"text/javascript\" src=\"https://assets.example/xposedserver/bootstrap/js/bootstrap.min.js\"></script>\n" +
			"<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery/3.3.1/jquery.min.js\"></script>" +
			"\t<link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/jquery-contextmenu/2.7.1/jquery.contextMenu.min.css\">\n" +
			"\t<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery-contextmenu/2.7.1/jquery.contextMenu.min.js\"></script>\n" +
			"\t<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery-contextmenu/2.7.1/jquery.ui.position.js\"></script>\n" +
			"<style>\n" +
			"\t\t@media (min-width:992px) {\n" +
			"\t\t\t.templatebody_custom {\n" +
			"\t\t\t\twidth: 66%;\n" +
			"\t\t\t}\n" +
			"\t\t}\n" +
			"\t\t.on-file-folder-select{\n" +
			"\t\t\tbackground-color: #eeeeee;\n" +
			"\t\t\tborder: 1px solid #337ab7;\n" +
			"\t\t}\n" +
			"\t\t.btn {transition: all .2s ease-in-out;}\n" +
			"\t\t.btn:hover{\n" +
			"\t\t\tbackground-color: #eeeeee;\n" +
			"\t\t\tbox-shadow: rgba(100, 100, 111, 0.2) 0px 7px 29px 0px;\n" +
			"\t\t\tborder: 1px solid #337ab7;\n" +
			"\t\t\ttransform: scale(1.1);\n" +
			"\t\t}\n" +
			"\t\t.img-responsive {\n" +
			"\t\t\twidth: 70px;\n" +
			"\t\t\theight: 70px;\n" +
			"\t\t}\n" +
			"\n" +
			"\t\t.sui-treeview-item-text{\n" +
			"\t\t\ttransition: all .2s ease-in-out;\n" +
			"\t\t}\n" +
			"\t   .sui-treeview-item-text:hover{\n" +
			"\t\tbackground-color: #eeeeee;\n" +
			"\t\t\tbox-shadow: rgba(100, 100, 111, 0.2) 0px 7px 29px 0px;\n" +
			"\t\t\tborder: 1px solid #337ab7;\n" +
			"\t\t\ttransform: scale(1.1);\n" +
			"\t   }\n" +
			"\t   .sui-treeview-item-text a:hover{\n" +
			"\t\t   color: #fff;\n" +
			"\t\t   text-decoration: none;\n" +
			"\t   }\n" +
			"\t  \n" +
			"\t\t.green-blinking-dot {\n" +
			"\t\t-webkit-animation: 1s blink ease infinite;\n" +
			"\t\t-moz-animation: 1s blink ease infinite;\n" +
			"\t\t-ms-animation: 1s blink ease infinite;\n" +
			"\t\t-o-animation: 1s blink ease infinite;\n" +
			"\t\tanimation: 1s blink ease infinite;\n" +
			"\t\theight: 10px;\n" +
			"\t\t\twidth: 10px;\n" +
			"\t\t\tbackground-color: green;\n" +
			"\t\t\tborder-radius: 50%;\n" +
			"\t\t\tdisplay: inline-block;\n" +
			"\t\t}\n" +
			"\n" +
			"\t\t@keyframes \"blink\" {\n" +
			"\t\tfrom, to {\n" +
			"\t\t\topacity: 0;\n" +
			"\t\t}\n" +
			"\t\t50% {\n" +
			"\t\t\topacity: 1;\n" +
			"\t\t}\n" +
			"\t\t}\n" +
			"\n" +
			"\t\t@-moz-keyframes blink {\n" +
			"\t\tfrom, to {\n" +
			"\t\t\topacity: 0;\n" +
			"\t\t}\n" +
			"\t\t50% {\n" +
			"\t\t\topacity: 1;\n" +
			"\t\t}\n" +
			"\t\t}\n" +
			"\n" +
			"\t\t@-webkit-keyframes \"blink\" {\n" +
			"\t\tfrom, to {\n" +
			"\t\t\topacity: 0;\n" +
			"\t\t}\n" +
			"\t\t50% {\n" +
			"\t\t\topacity: 1;\n" +
			"\t\t}\n" +
			"\t\t}\n" +
			"\n" +
			"\t\t@-ms-keyframes \"blink\" {\n" +
			"\t\tfrom, to {\n" +
			"\t\t\topacity: 0;\n" +
			"\t\t}\n" +
			"\t\t50% {\n" +
			"\t\t\topacity: 1;\n" +
			"\t\t}\n" +
			"\t\t}\n" +
			"\n" +
			"\t\t@-o-keyframes \"blink\" {\n" +
			"\t\tfrom, to {\n" +
			"\t\t\topacity: 0;\n" +
			"\t\t}\n" +
			"\t\t50% {\n" +
			"\t\t\topacity: 1;\n" +
			"\t\t}\n" +
			"\t\t}\n" +
			"\t\t::-webkit-scrollbar {\n" +
			"\twidth: 10px;\n" +
			"}\n" +
			"\n" +
			"::-webkit-scrollbar-track {\n" +
			"\tbackground-color: #eee;\n" +
			"}\n" +
			"\n" +
			"::-webkit-scrollbar-thumb {\n" +
			"\tbox-shadow: inset 0 0 6px #337ab7;\n" +
			"}\n" +
			"\n" +
			".button {\n" +
			"  border: none;\n" +
			"  color: white;\n" +
			"  padding: 9px 21px;\n" +
			"  text-align: center;\n" +
			"  text-decoration: none;" +
			"   background: black;\n"+
			"  display: inline-block;\n" +
			"  font-size: 16px;\n" +
			"  margin: 4px 2px;\n" +
			"  cursor: pointer;\n" +
			"}" +
			"\t</style>\n" +
			"</head>\n" +
			"<body>\n" +
			"\n" +
			"<div class=\"container\">\n" +
			"<span style='display:none' id='current_dir'><%=current_dir=></span><span style='display:none' id='current_dir_enc'><%=current_folder%></span>\n" +
			"<div class=\"page-header\">\n" +
			"    <h1><%=app_name%> <small><%=device_name%> <%=device_model%> <svg class=\"green-blinking-dot\">\n" +
			"\t\t\t\t<circle cx=\"50\" cy=\"50\" r=\"10\" fill=\"red\" />\n" +
			"\t\t\t\tSorry, your browser does not support inline SVG.</small></h1>\n" +
			"</div>\n" +
			"\n" +
			"<!-- File Manager - START -->\n" +
			"<div id=\"upload-modal\" class=\"modal\">\n" +
			"    <div class=\"modal__content\">\n" +
			"    <h3>File Upload</h3>\n" +
			"        <form enctype=\"multipart/form-data\" action=\"?\" method=\"POST\" class=\"dropzone dz-clickable\" id=\"uploadfile\"><input hidden name=\"dir\" value=\"<%=current_dir=>\"/><div class=\"dz-default dz-message\"><span>Drop files here to upload (max file size <%=max_file_size_upload%>)</span></div></form>\n" +
			"        <div class=\"modal__footer\" style='font-size:9pt'>\n" +
			"    upload to <%=current_dir=>\n" +
			"        </div>\n" +
			"        <a href=\"#\" class=\"modal__close\">&times;</a>\n" +
			"    </div>\n" +
			"</div>\n" +
			"\n" +
			"<div class=\"container pb-filemng-template\">\n" +
			"    <div class=\"row\">\n" +
			"        <div class=\"col-md-8 col-md-offset-2\">\n" +
			"            <nav class=\"navbar navbar-default pb-filemng-navbar\">\n" +
			"                <div class=\"container-fluid\">\n" +
			"                    <!-- Navigation -->\n" +
			"                    <div class=\"navbar-header\">\n" +
			"                        <button type=\"button\" class=\"pull-left navbar-toggle collapsed treeview-toggle-btn\" data-toggle=\"collapse\" data-target=\"#treeview-toggle\" aria-expanded=\"false\">\n" +
			"                            <span class=\"sr-only\">Toggle navigation</span>\n" +
			"                            <span class=\"icon-bar\"></span>\n" +
			"                            <span class=\"icon-bar\"></span>\n" +
			"                            <span class=\"icon-bar\"></span>\n" +
			"                        </button>\n" +
			"\n" +
			"                        <button type=\"button\" class=\"navbar-toggle collapsed\" data-toggle=\"collapse\" data-target=\"#options\" aria-expanded=\"false\">\n" +
			"                            <span class=\"sr-only\">Toggle navigation</span>\n" +
			"                            <span class=\"fa fa-gears\"></span>\n" +
			"                        </button>\n" +
			"\n" +
			"                        <!-- Search button -->\n" +
			"                        <button type=\"button\" class=\"navbar-toggle collapsed\" data-toggle=\"collapse\" data-target=\"#pb-filemng-navigation\" aria-expanded=\"false\">\n" +
			"                            <span class=\"sr-only\">Toggle navigation</span>\n" +
			"                            <span class=\"fa fa-share\"></span>\n" +
			"                        </button>\n" +
			"                    </div>\n" +
			"\n" +
			"                    <ul class=\"collapse navbar-collapse nav navbar-nav navbar-right\" id=\"options\">                       <li><a href=\"#\"><%=battery_level%>% <span class=\"fa fa-lg fa-battery\"></span></a></li>\n" +
			"                        <li><a href=\"#\"><span class=\"fa fa-file\"></span> (<%=total_files%>)</a></li>\n" +
			"                        <li><a title=\"Add Folder\" style=\"cursor:pointer\" onclick=\"addFolder()\"><span class=\"fa fa-lg fa-plus\"></span> <span class=\"fa fa-lg fa-folder\"></span> (<%=total_folders%>)</a></li>\n" +
			"                        <li><a title=\"Upload\" href=\"#upload-modal\" class=\"link-1\" id=\"modal-closed\"><span class=\"fa fa-lg fa-upload\"></span></a></li>\n" +
			"                        <li><a title=\"Refresh\" href=\"?v=<%=current_folder%>\"><span class=\"fa fa-lg fa-refresh\"></span></a></li>" +
			"                        <li><a onclick=\"help()\" title=\"Help\" style='cursor:pointer'><span class=\"fa fa-lg fa-info-circle\"></span></a></li>\n" +
			"                    </ul>\n" +
			"\n" +
			"\n" +
			"                    <!-- Collect the nav links, forms, and other content for toggling -->\n" +
			"                    <div class=\"collapse navbar-collapse\" id=\"pb-filemng-navigation\">\n" +
			"                        <ul class=\"nav navbar-nav\">\n" +
			"                            <li class=\"pb-filemng-active\"><a href=\"/\"><span class=\"fa fa-home fa-lg\"></span></a></li>\n" +
			"                               <%=breadcrumbs%>\n" +
			"                        </ul>\n" +
			"                    </div>\n" +
			"                    <!-- /.navbar-collapse -->\n" +
			"\n" +
			"                </div>\n" +
			"                <!-- /.container-fluid -->\n" +
			"            </nav>\n" +
			"            <div class=\"panel panel-default\">\n" +
			"                <div class=\"panel-body pb-filemng-panel-body\">\n" +
			"                    <div class=\"row\">\n" +
			"                        <div class=\"col-sm-3 col-md-4 pb-filemng-template-treeview\" style='border-right: 1px solid #fff'>\n" +
			"                            <div class=\"collapse navbar-collapse\" id=\"treeview-toggle\">\n" +
			"                                <div class=\"sui-treeview\">                                   <span class=\"fa fa-lg fa-mobile\"></span> <%=storage%>                               <div id=\"treeview\" style=\"display: none;\">\n" +
			"                                </div>\n" +
			"                            </div>                           <div style='display:<%=display_vip_block%>'><hr/><h5><img src='https://assets.example/xposedserver/images/vip.png' width='25' height='25'> Go VIP and unlock:</h5>                           <ul><li>Add Folders</li><li>Rename Files/Folders</li><li>Delete Files/Folders</li><li>View/Download Files in Browser</li><li>Unlimited File Uploads</li></ul>                           <a onclick='makePayment()' class='button' style='text-decoration:none' target='_blank'>Pay $3 Once-Off</a></div>                           </div>\n" +
			"                        </div>\n" +
			"                        <div class=\"col-sm-9 col-md-8 pb-filemng-template-body templatebody_custom\" style='border-left: 1px solid #ddd'>\n" +
			"<%=folder_name%>                        </div>\n" +
			"                    </div>\n" +
			"                </div>\n" +
			"            </div>\n" +
			"        </div>\n" +
			"    </div>\n" +
			"</div>\n" +
			"\n" +
			"<style>\n" +
			"    .pb-filemng-template {\n" +
			"\t    margin-top: 40px;\n" +
			"\t    font-family: 'Sansita', sans-serif;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-navbar {\n" +
			"\t    margin-bottom: 0;\n" +
			"    }\n" +
			"\n" +
			"    .treeview-toggle-btn {\n" +
			"\t    margin-left: 15px;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-template-btn {\n" +
			"\t    background-color: Transparent;\n" +
			"        background-repeat:no-repeat;\n" +
			"        border: none;\n" +
			"        cursor:pointer;\n" +
			"        outline:none;\n" +
			"        color: gray;\n" +
			"        padding: 0px 13px 0px 13px;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-active {\n" +
			"\t    border-bottom: 2px solid #6d97db;\n" +
			"\t    color: #5f6977;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-template-btn:hover {\n" +
			"\t    color: blue;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-body-folders > img:hover {\n" +
			"\t    cursor: pointer;\n" +
			"    }\n" +
			"\n" +
			"    .btn-align {\n" +
			"\t    margin-top: 7px;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-template-treeview {\n" +
			"\t    border-right: 1px solid gray;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-folder {\n" +
			"\t    color: orange;\n" +
			"\t    padding-bottom: 3px;\n" +
			"    }\n" +
			"\n" +
			"    .pb-filemng-paragraphs {\n" +
			"\t    margin-top: -20px;\n" +
			"\t    text-align: center;\n" +
			"    }\n" +
			"\n" +
			"    .img-responsive {\n" +
			"\t    margin: 0 auto;\n" +
			"    }\n" +
			"   \n" +
			"    .web-links > p:hover {\n" +
			"        color: #fff;\n" +
			"        background-color: #428bca;\n" +
			"    }\n" +
			"\n" +
			"@media screen and (max-width: 767px) {\n" +
			"\n" +
			"\t.pb-filemng-template-treeview {\n" +
			"\t\tborder-right: none;\n" +
			"\t}\n" +
			"\n" +
			"\t#options {\n" +
			"\t\ttext-align: center;\n" +
			"\t}\n" +
			"\n" +
			"\t#options > li {\n" +
			"\t\tdisplay: inline-block;\n" +
			"\t}\n" +
			"\n" +
			"\t#pb-filemng-navigation > ul {\n" +
			"\t\ttext-align: center;\n" +
			"\t}\n" +
			"\n" +
			"\t#pb-filemng-navigation > ul > li {\n" +
			"\t\tdisplay: inline-block;\n" +
			"\t}\n" +
			"\n" +
			"}\n" +
			"</style>\n" +
			"\n" +
			"<link rel=\"stylesheet\" type=\"text/css\" href=\"http://www.shieldui.com/shared/components/latest/css/light-bootstrap/all.min.css\" />\n" +
			"<script type=\"text/javascript\" src=\"http://www.shieldui.com/shared/components/latest/js/shieldui-all.min.js\"></script>\n" +
			"<script type=\"text/javascript\" src=\"https://assets.example/xdev/console/src/vendors/dropzone/dist/min/dropzone.min.js\"></script>\n" +
			"<script>\n" +
			"                var dataSrc = JSON.parse('<%=treeview%>');\n" +
			"                var folderData = JSON.parse('<%=folderdata%>');\n" +
			"\n" +
			"                $(function () {\n" +
			"                    $(\"#treeview\").shieldTreeView({\n" +
			"                        dataSource: dataSrc\n" +
			"                    });\n" +
			"                })\n" +
			"            </script>\n" +
			"</div>\n" +
			"<script>\n" +
			"    Dropzone.options.uploadfile = {\n" +
			"    <%=multiple_file_uploads%>\n" +
			"    addRemoveLinks: false,\n" +
			"    <%=max_file_size%>\n" +
			"init: function() {\n" +
			"        this.on(\"sending\", function(file, xhr, formData) {\n" +
			"            formData.append(\"filename\", file.name); \n" +
			"        });\n" +
			"    }," +
			"    removedfile: function(file) {\n" +
			"        x = confirm('Do you want to delete?');\n" +
			"        if(!x)  return false;\n" +
			"        window.location.href = window.location.href+\"&f=\"+file.name;\n" +
			"    }\n" +
			" };\n" +
			" </script>\n" +
			"<script>\n" +
			"\t\t$(function() {\n" +
			"\n" +
			"\t\t$.contextMenu({\n" +
			"\t\t\tselector: '.context-menu-one', \n" +
			"\t\t\tcallback: function(key, options) {\n" +
			"\t\t\t\tvar path = options.$trigger.attr(\"id\");\n" +
			"\t\t\t\t\n" +
			"\t\t\t\tswitch(key) {\n" +
			"\t\t\t\t\tcase \"open\":\n" +
			"\t\t\t\t\t\twindow.location.replace(\"?v=\"+path+\"&of\");\n" +
			"\t\t\t\t\t\tbreak;\n" +
			"\t\t\t\t\tcase \"delete\":\n" +
			"\t\t\t\t\t\twindow.location.replace(\"?rm=\"+path);\n" +
			"\t\t\t\t\t\tbreak;\n" +
			"\t\t\t\t\tdefault:\n" +
			"\t\t\t\t\t// code to be executed if n is different from case 1 and 2\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t},\n" +
			"\t\t\titems: {\n" +
			"\t\t\t\t\"open\": {name: \"Open\", icon: \"open\"},\n" +
			"\"newfolder\": {name: \"New Folder\", icon: \"add\", \n" +
			"                    callback: function(key, opt){\n" +
			"                        var path = opt.$trigger.attr(\"id\");\n" +
			"                        var originalFolderName = decodeURIComponent (opt.$trigger.attr(\"id\"));\n" +
			"                        originalFolderName = originalFolderName.replace(\"/\", \"\");\n" +
			"                        \n" +
			"                        var renameFolderTo = prompt (\"Folder name (without / ):\", \"\");\n" +
			"                        while (renameFolderTo == \"\"){\n" +
			"                            renameFolderTo = prompt (\"Folder name:\", \"\");\n" +
			"                        }\n" +
			"\n" +
			"                        if (renameFolderTo != null){\n" +
			"\t\t\t\t\t\t\t\n" +
			"                            originalFolderName = encodeURIComponent (\"/\"+originalFolderName);\n" +
			"                            renameFolderTo = originalFolderName+encodeURIComponent (\"/\"+renameFolderTo);\n" +
			"                            window.location.replace(\"?add=\"+renameFolderTo+\"&v=\"+path+\"#\"+renameFolderTo);\n" +
			"                        }\n" +
			"                    }\n" +
			"                }," +
			"\"rename\": {name: \"Rename\", icon: \"edit\", \n" +
			"                    callback: function(key, opt){\n" +
			"                        \n" +
			"                          var path = opt.$trigger.attr(\"id\");" +
			"                        var originalFolderName = decodeURIComponent (opt.$trigger.attr(\"id\"));\n" +
			"                        originalFolderName = originalFolderName.replace(\"/\", \"\");\n" +
			"                        \n" +
			"                        var renameFolderTo = prompt (\"Rename to (without / ):\", originalFolderName);\n" +
			"                        while (renameFolderTo == \"\"){\n" +
			"                            renameFolderTo = prompt (\"Rename to (without / ):\", originalFolderName);\n" +
			"                        }\n" +
			"\n" +
			"                        if (renameFolderTo != null){\n" +
			"                            originalFolderName = encodeURIComponent (\"/\"+originalFolderName);\n" +
			"                            renameFolderTo = encodeURIComponent (\"/\"+renameFolderTo);\n" +
			"                            window.location.replace(\"?v=\"+path+\"&renm=\"+originalFolderName+\"&target=\"+renameFolderTo+\"#\"+renameFolderTo);\n" +
			"                        }\n" +
			"                    }\n" +
			"                }," +
			"\"delete\": {name: \"Delete\", icon: \"delete\", \n" +
			"                    callback: function(key, opt){\n" +
			"                        var path = opt.$trigger.attr(\"id\");\n" +
			"                        var originalFolderName = decodeURIComponent (opt.$trigger.attr(\"id\"));\n" +
			"                        if (confirm(\"Are you sure you want to delete?\") == true) {\n" +
			"\t\t\t\t\t\t\toriginalFolderName = encodeURIComponent (originalFolderName);\n" +
			"\t\t\t\t\t\t\twindow.location.replace(\"?rmv=\"+originalFolderName+\"&v=\"+path);\n" +
			"\t\t\t\t\t\t}\n" +
			"                    }\n" +
			"                }," +
			"\t\t\t\t\"sep1\": \"---------\",\n" +
			"\t\t\t\t\"quit\": {name: \"Close\", icon: function(){\n" +
			"\t\t\t\t\treturn 'context-menu-icon context-menu-icon-quit';\n" +
			"\t\t\t\t}}\n" +
			"\t\t\t}\n" +
			"\t\t});\n" +
			"\n" +
			"\t\t$('.context-menu-one').on('click', function(e){\n" +
			"\t\t\t$(\"div\").removeClass('on-file-folder-select');\n" +
			"\t\t\t$(this).toggleClass('on-file-folder-select');\n" +
			"\t\t\t$(this).dblclick(function(){\n" +
			"\t\t\t\twindow.location.replace(\"?v=\"+$(this).attr('id')+\"&of\");\n" +
			"\t\t\t});\n" +
			"\t\t})    \n" +
			"\n" +
			"\t\t$.contextMenu({\n" +
			"\t\t\tselector: '.context-menu-tree', \n" +
			"\t\t\ttrigger: 'hover',\n" +
			"\t\t\tdelay: 500,\n" +
			"\t\t\tcallback: function(key, options) {\n" +
			"\t\t\t\tvar path = options.$trigger.attr(\"id\");\n" +
			"\t\t\t\t\n" +
			"\t\t\t\tswitch(key) {\n" +
			"\t\t\t\t\tcase \"open\":\n" +
			"\t\t\t\t\t\twindow.location.replace(\"?v=\"+path+\"&of\");\n" +
			"\t\t\t\t\t\tbreak;\n" +
			"\t\t\t\t\tcase \"delete\":\n" +
			"\t\t\t\t\t\twindow.location.replace(\"?rm=\"+path);\n" +
			"\t\t\t\t\t\tbreak;\n" +
			"\t\t\t\t\tdefault:\n" +
			"\t\t\t\t\t// code to be executed if n is different from case 1 and 2\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t},\n" +
			"\t\t\titems: {\n" +
			"\t\t\t\t\"open\": {name: \"Open\", icon: \"open\"},\n" +
			"\t\t\t\t\"edit\": {name: \"Edit\", icon: \"edit\"},\n" +
			"\t\t\t\t\"cut\": {name: \"Cut\", icon: \"cut\"},\n" +
			"\t\t\t   \"copy\": {name: \"Copy\", icon: \"copy\"},\n" +
			"\t\t\t\t\"paste\": {name: \"Paste\", icon: \"paste\"},\n" +
			"\t\t\t\t\"delete\": {name: \"Delete\", icon: \"delete\"},\n" +
			"\t\t\t\t\"sep1\": \"---------\",\n" +
			"\t\t\t\t\"quit\": {name: \"Close\", icon: function(){\n" +
			"\t\t\t\t\treturn 'context-menu-icon context-menu-icon-quit';\n" +
			"\t\t\t\t}}\n" +
			"\t\t\t}\n" +
			"\t\t});\n" +
			"\n" +
			"\t\t$('.context-menu-tree').on('click', function(e){\n" +
			"\t\t\t$(\"div\").removeClass('on-file-folder-select');\n" +
			"\t\t\t$(this).toggleClass('on-file-folder-select');\n" +
			"\t\t\t$(this).dblclick(function(){\n" +
			"\t\t\t\twindow.location.replace(\"?v=\"+$(this).attr('id'));\n" +
			"\t\t\t});\n" +
			"\t\t})    \n" +
			"\t});\n" +
			"\t</script>" +
			"<script>\n" +
			"    function addFolder(){\n" +
			"                        var path = $('#current_dir_enc').text();\n" +
			"                        var originalFolderName = decodeURIComponent (path);\n" +
			"                        originalFolderName = originalFolderName.replace(\"/\", \"\");\n" +
			"                        if (path == ''){" +
			"                           alert ('Note: You can not add a folder in the root directory!');" +
			"}else{" +
			"                        var renameFolderTo = prompt (\"Folder name (without / ):\", '');\n" +
			"                        while (renameFolderTo == \"\"){\n" +
			"                            renameFolderTo = prompt (\"Folder name:\", '');\n" +
			"                        }\n" +
			"\n" +
			"                        if (renameFolderTo != null){\n" +
			"\t\t\t\t\t\t\t\n" +
			"                            originalFolderName = encodeURIComponent (\"/\"+originalFolderName);\n" +
			"                            renameFolderTo = originalFolderName+encodeURIComponent (\"/\"+renameFolderTo);\n" +
			"                            window.location.replace(\"?add=\"+renameFolderTo+\"&v=\"+path+\"#\"+renameFolderTo);\n" +
			"                        }" +
			"}" +
			"}\n" +
			"    </script>" +
			"<script>function makePayment(){\n" +
			"        alertify.alert(\"<img src='https://assets.example/xposedserver/images/vip.png' width='25' height='25'> Go VIP\", \"Email Address:<br/><input style='width:100%' id='vipemail' type='email' name='email' placeholder='Enter Your Email'><br/><br/>Your PIN (this will be used to authenticate yourself):<br/><input type='text' id='vippin' name='pin' placeholder='Enter Your PIN' maxlength='5' minlength='4'><br/><br/><span>Click 'OK' to proceed (the currency is in ZAR and equivalent to $3). <b>Both fields are required</b>.</span>\", function(){ proceedWithPayment(); });\n" +
			"    }\n" +
			"\n" +
			"\tfunction proceedWithPayment(){\n" +
			"\t\tvar email = $('#vipemail').val();\n" +
			"\t\tvar pin = $('#vippin').val();\n" +
			"\n" +
			"\t\tif (email != '' && pin != ''){\n" +
			"\t\t\tvar regex = /^([a-zA-Z0-9_.+-])+\\@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$/;\n" +
			"\t\t\tif (regex.test(email) && pin.length >= 4){\n" +
			"\t\t\t\tvar paymenturi = window.open('https://assets.example/xposedserver/vip/?ve='+email+'&vp='+pin, '_blank');\n" +
			"\t\t\t\tif (paymenturi) {\n" +
			"\t\t\t\t\tpaymenturi.focus();\n" +
			"\t\t\t\t} else {\n" +
			"\t\t\t\t\talert('Please allow popups for this website');\n" +
			"\t\t\t\t}\n" +
			"\t\t\t}else{\n" +
			"\t\t\t\talert('Note: Invalid Email Address or Pin should be 4 characters long!');\n" +
			"\t\t\t}\n" +
			"\t\t}\n" +
			"\t}" +
			"function help(){\n" +
			"\t\talertify.alert(\"<span class='fa fa-lg fa-info-circle'></span> Help\", \"Support Links:<br/><a style='cursor:pointer' href='https://t.me/example_channel' target='_blank'>Telegram Channel</a><br/><a style='cursor:pointer' href='https://assets.example/xposed-store/modules-repo/xcomm' target='_blank'>Xposed Community</a><br/><br/>Email Developer:<br/><a style='cursor:pointer' href='mailto:developer@example.com' target='_blank'>developer@example.com</a><br/><br/>VIP Membership<br/>If you have any issues with purchasing the VIP access, please email the developer using the email above. This fee is once-off and the currency is in ZAR which is equivalent to 3 USD.\", function(){ });\n" +
			"\t}\n" +
			"</script>\n" +
			"<%=error%>" +
			"</body>\n" +
			"</html>";
	private String folders = "<div class=\"col-xs-6 col-sm-6 col-md-3 pb-filemng-body-folders\"><a href=\"\"\n" +
			"                                            style=\"text-decoration: none;color: #000;\" class=\"web-links\"><img\n" +
			"                                                class=\"img-responsive\"\n" +
			"                                                src=\"https://assets.example/xposedserver/images/folder.png\"><br>\n" +
			"                                            <p class=\"pb-filemng-paragraphs\"><%=folder_name%></p>\n" +
			"                                        </a></div>";
	/**
	 * Upload limit text shown to the user; serve switches it to unlimited once IS_VIP is true, and
	 * nothing in this class sets it back.
	 */
	private String MAX_FILE_SIZE_UPLOAD = "500MB";
	/**
	 * Option text for the upload options placeholder; serve blanks it for VIP, so the placeholder
	 * is replaced with an empty string and no size limit is emitted.
	 */
	private String MAX_FILE_SIZE = "maxFilesize: 500,";
	/**
	 * Inserted unchanged for every request; VIP status does not alter it.
	 */
	private String UPLOAD_MULTIPLE_FILES = "uploadMultiple: false,";
	/**
	 * CSS display value for the VIP promotion block: block shows it, and serve switches it to none
	 * once IS_VIP is true.
	 */
	private String DISPLAY_VIP_BLOCK = "block";
	/**
	 * Script snippet put into the error placeholder when a non-VIP request asks for a download,
	 * delete, folder creation or rename; it raises a browser alert.
	 */
	private String ACCESS_DENIED = "<script>alert (\"You need to be a VIP Member to access this!\");</script>";
	/**
	 * Public flag set outside this class and read at the start of each request; it unlocks
	 * downloads, deletes, folder creation and renames, and removes the upload size limit.
	 */
	public Boolean IS_VIP = false;
	/**
	 * Battery percentage as text, copied into the battery placeholder on each request; it stays
	 * "0" until other code assigns it.
	 */
	public String BATTERY_LEVEL = "0";

	/**
	 * Shown in place of the listing when FileManager reports zero files and zero folders for the
	 * folder being viewed.
	 */
	private String emptyFolderMsg = "<p style=\"color:#d2d2d2\">This folder is empty.</p>";

	/**
	 * Uses the single-argument NanoHTTPD constructor, which listens on the given port on all
	 * interfaces.
	 */
	public Server(int port) {
		super(port);
	}

	/**
	 * Listens only on the given hostname or address and port.
	 */
	public Server(String hostname, int port) {
		super(hostname, port);
	}

	/**
	 * API level 26 is required because the handler uses java.nio.file Files.copy and String.join,
	 * which Android provides from that level on.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public Response serve(IHTTPSession session) {
		// Maps each literal placeholder token to its text; the whole map is applied to
		// HTMLView.HTML_PAGE by SharedUtils.substituteString at the end of each branch.
		Map<String, String> replacements = new HashMap<>();
		Map<String, String> parms = session.getParms();
		// Filled by parseBody for POST requests only; for GET it stays empty and the upload loop
		// never runs.
		Map<String, String> files = new HashMap<>();
		Method method = session.getMethod();
		// Holds a script snippet from a failed or denied action so the page can show it through
		// the error placeholder; within the directory branch the last action to assign it wins,
		// and a successful rename clears it.
		String error = "";
		// The VIP overrides write to instance fields, so they persist for every later request
		// served by this instance.
		if (IS_VIP){
			MAX_FILE_SIZE_UPLOAD = "unlimited";
			MAX_FILE_SIZE = "";
			DISPLAY_VIP_BLOCK = "none";
		}
		// These placeholders are the same in every branch; the branch-specific ones are added
		// below just before rendering.
		replacements.put("<%=app_name%>", APP_NAME);
		replacements.put("<%=storage%>", device_manufacturer+" "+device_model);
		replacements.put("<%=device_name%>", device_manufacturer);
		replacements.put("<%=device_model%>", device_model);
		replacements.put("<%=max_file_size_upload%>", MAX_FILE_SIZE_UPLOAD);
		replacements.put("<%=max_file_size%>", MAX_FILE_SIZE);
		replacements.put("<%=multiple_file_uploads%>", UPLOAD_MULTIPLE_FILES);
		replacements.put("<%=display_vip_block%>", DISPLAY_VIP_BLOCK);
		replacements.put("<%=battery_level%>", BATTERY_LEVEL);

		// Uploads are stored before any listing is built, so a file uploaded in this request
		// already appears in the page returned for it.
		if (Method.POST.equals(method)) {
			try {
				session.parseBody(files);	// uploaded files are stored as temp files; files holds their paths
				// Each uploaded part is copied to the destination named by the dir and filename
				// form fields; the map key only locates the temporary file.
				for (String key : files.keySet()) {
					File src = new File(files.get(key));
					// The dir field is taken as a full path and is not joined to the base
					// directory. Example: dir "/data/share/Music" and filename "a.mp3" give
					// "/data/share/Music/a.mp3".
					String dPath = parms.get("dir")+"/"+parms.get("filename");

					File dest = new File(dPath);
					// A destination that resolves outside the base directory is logged and
					// skipped, while the remaining parts of the same request are still copied.
					if (!isWithinBaseDir(dest)) {
						LogWrapper.log("Error uploading file: destination outside of storage directory: " + dPath);
						continue;
					}
					// REPLACE_EXISTING overwrites a file of the same name instead of throwing
					// FileAlreadyExistsException.
					Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException ioe) {
				LogWrapper.log("Error uploading file: " + ioe.getMessage());
				// An I/O failure while parsing or copying ends the request with a 500 plain-text
				// response, so no page is rendered.
				return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "Error uploading file: " + ioe.getMessage());
			} catch (ResponseException re) {
				// A malformed body is only logged; the request then falls through to the listing
				// logic below with whatever parameters it has.
				LogWrapper.log("Error uploading file: " + re.getMessage());
			}
		}

		// A request with no parameters at all gets the root listing, built from FileManager with
		// an empty path.
		if (parms.isEmpty()) {
			String folder_list = "";
			FileManager fileManager = new FileManager("");
			// The empty message replaces the listing only when both counts are zero; a folder
			// holding only subfolders still gets a listing.
			if (fileManager.getTotalFiles() == 0 && fileManager.getTotalFolders() == 0){
				folder_list = emptyFolderMsg;
			}else{
				//	Provide list of files and folders in the requested directory
				folder_list = fileManager.getDirectoryListing();
			}

			// At the root the base path is inserted without HTML encoding, while the directory
			// branch encodes its path.
			replacements.put("<%=current_dir=>", fileManager.BASE_DIR);
			replacements.put("<%=folder_tree%>", fileManager.getTreeMenu());
			replacements.put("<%=folder_name%>", folder_list);
			replacements.put("<%=treeview%>", fileManager.getJsonTree().get("data"));
			replacements.put("<%=folderdata%>", fileManager.getJsonTree().get("folderdata"));
			// The root has no relative path, so the current folder and breadcrumbs are empty and
			// no error is shown.
			replacements.put("<%=current_folder%>", "");
			replacements.put("<%=breadcrumbs%>", "");
			replacements.put("<%=error%>", "");
			replacements.put("<%=total_files%>", String.valueOf(fileManager.TOTAL_FILES));
			replacements.put("<%=total_folders%>", String.valueOf(fileManager.TOTAL_FOLDERS));
			String html = SharedUtils.substituteString(replacements, HTMLView.HTML_PAGE);
			// The single-string NanoHTTPD factory answers with status 200 and a text/html body.
			return NanoHTTPD.newFixedLengthResponse(html);
		} else if((parms.get("v") != null) && (!parms.get("v").isEmpty()) && (new FileManager(parms.get("v")).pathExists())){
			//	Updates page content per requested directory
			if (new FileManager(parms.get("v")).isFile() && parms.get("of") != null) {	//	If it's a file, download it
				if (IS_VIP) {
					String mime_type = "";
					File fileToStream = null;
					try {
						// The file is located as BASE_DIR followed by the URL-decoded v, so v
						// carries the path relative to the base directory.
						fileToStream = new File(new FileManager(parms.get("v")).BASE_DIR+URLDecoder.decode(parms.get("v"), "UTF-8") );
						// guessContentTypeFromName looks only at the file name extension and
						// returns null when it does not know it; mime_type stays empty if decoding
						// threw.
						mime_type = URLConnection.guessContentTypeFromName(new FileManager(parms.get("v")).BASE_DIR+URLDecoder.decode(parms.get("v"), "UTF-8"));
						Log.w("file to download", new FileManager(parms.get("v")).BASE_DIR+URLDecoder.decode(parms.get("v"), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						Log.w("encoding file",e.getMessage());
						LogWrapper.log("Error Decoding file: " + e.getMessage());
					}
					// Streaming happens only for a resolved file inside the base directory;
					// otherwise, or if opening it fails below, control continues to the later
					// actions and a page is rendered.
					if (fileToStream != null && isWithinBaseDir(fileToStream)) {
						try {
							return DownloadFile(fileToStream, mime_type);
						} catch (FileNotFoundException e) {
							LogWrapper.log("Error Downloading file: " + e.getMessage());
						}
					}
				} else {
					// Non-VIP: v is replaced with its parent plus a slash so the page lists the
					// containing folder, e.g. "/Music/a.mp3" becomes "/Music/".
					error = ACCESS_DENIED;
					parms.put("v", new File(parms.get("v")).getParent()+"/");
				}
			}

			// Delete runs before add and rename, and each of these reads v as left by the step
			// before it.
			if (parms.get("rmv") != null && !parms.get("rmv").isEmpty()) {
				if (IS_VIP) {
					Log.w("rmv", "started");
					File pathToDelete = null;
					try {
						// The target is BASE_DIR plus the URL-decoded rmv value; v is only used
						// afterwards to decide which folder to show.
						pathToDelete = new File(new FileManager(parms.get("v")).BASE_DIR + URLDecoder.decode(parms.get("rmv"), "UTF-8") );
						if (isWithinBaseDir(pathToDelete)) {
							// deleteDirectory empties a folder first because File.delete cannot
							// remove a non-empty directory; the following delete then removes the
							// folder itself, or the file when rmv named a file.
							deleteDirectory(pathToDelete);
							pathToDelete.delete();
						} else {
							error = "<script>alert (\"something went wrong. Try again!\");</script>";
						}
					} catch (UnsupportedEncodingException e) {
						Log.w("rmv", e.getMessage());
						LogWrapper.log("Error RMV Encoding file: " + e.getMessage());
						error = "<script>alert (\"something went wrong. Try again!\");</script>";
					}

					// The slash count is the length lost by removing all slashes. With more than
					// one slash the last segment is dropped: "/Music/Old" splits into "", "Music"
					// and "Old" and joins back as "/Music". With one slash or none, v becomes the
					// root "".
					if (parms.get("v").length() - parms.get("v").replaceAll("/", "").length() > 1) {
						String[] path = parms.get("v").split("/");
						String[] newPath = Arrays.copyOf(path, path.length - 1);
						String directory = String.join("/", newPath);
						parms.put("v", directory);
						Log.w("diretory", parms.get("v"));
					} else {
						parms.put("v", "");
					}
				}else{
					error = ACCESS_DENIED;
					parms.put("v", new File(parms.get("v")).getParent()+"/");
				}
			}

			// Folder creation uses BASE_DIR plus the URL-decoded add value, so add carries the
			// full relative path of the new folder, not just its name.
			if (parms.get("add") != null && !parms.get("add").isEmpty()) {
				if (IS_VIP) {
					String newFolderName = null;
					try {
						newFolderName = new FileManager(parms.get("v")).BASE_DIR + URLDecoder.decode(parms.get("add"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						LogWrapper.log("Error Add Encoding file: " + e.getMessage());
						error = "<script>alert (\"something went wrong. Try again!\");</script>";
					}

					Log.w("New Folder: ", newFolderName);
					File fNewFolderName = new File(newFolderName);
					// Three failure cases get their own messages: outside the base, already a
					// directory, or mkdirs failing; in the first and last, v moves up to its
					// parent.
					if (!isWithinBaseDir(fNewFolderName)) {
						parms.put("v", new File(parms.get("v")).getParent() + "/");
						error = "<script>alert (\"failed to create folder! Make sure you do not add / in the folder name.\");</script>";
					} else if (fNewFolderName.isDirectory()) {
						error = "<script>alert (\"folder already exists!\");</script>";
					} else if (!fNewFolderName.mkdirs()) {
						parms.put("v", new File(parms.get("v")).getParent() + "/");
						error = "<script>alert (\"failed to create folder! Make sure you do not add / in the folder name.\");</script>";
					}
				}else{
					error = ACCESS_DENIED;
					parms.put("v", new File(parms.get("v")).getParent()+"/");
				}
			}

			// Rename needs both renm and target; when target is absent or empty nothing happens
			// and no message is set, for VIP and non-VIP alike.
			if (parms.get("renm") != null && !parms.get("renm").isEmpty()) {	// Rename Folder
				if (parms.get("target") != null && !parms.get("target").isEmpty()) {
					if (IS_VIP) {
						// v is trimmed to its parent exactly as after a delete, so target is
						// resolved in the folder holding the renamed entry. Example: v
						// "/Music/Old" becomes "/Music".
						if (parms.get("v").length() - parms.get("v").replaceAll("/", "").length() > 1) {
							String[] path = parms.get("v").split("/");
							String[] newPath = Arrays.copyOf(path, path.length - 1);
							String directory = String.join("/", newPath);

							parms.put("v", directory);
						} else {
							parms.put("v", "");
						}

						// target is appended as received, without URL decoding, while renm is
						// decoded below. With v "/Music" and target "/New" the new path is
						// BASE_DIR + "/Music/New".
						String targetPath = parms.get("v") + parms.get("target");
						boolean decodingFailed = false;
						File fOldFolderName = null;
						try {
							// The old path is BASE_DIR plus the decoded renm alone; v is not
							// prefixed here.
							fOldFolderName = new File(new FileManager(parms.get("v")).BASE_DIR + URLDecoder.decode(parms.get("renm"), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							LogWrapper.log("Error RENM Decoding file: " + e.getMessage());
							decodingFailed = true;
						}
						File fNewFolderName = new File(new FileManager(parms.get("v")).BASE_DIR + targetPath);

						// A null old path left by a decoding failure also fails this check,
						// because isWithinBaseDir returns false for null.
						if (!isWithinBaseDir(fOldFolderName) || !isWithinBaseDir(fNewFolderName)) {
							error = "<script>alert (\"failed to rename!\");</script>";
						} else if (!fNewFolderName.exists()) {
							// File.renameTo reports failure by returning false rather than
							// throwing; on success the error text from earlier steps in this
							// request is cleared.
							if (!fOldFolderName.renameTo(fNewFolderName) || decodingFailed) {
								error = "<script>alert (\"failed to rename!\");</script>";
							} else {
								error = "";
							}
						} else {
							error = "<script>alert (\"directory already exists!\");</script>";
						}
						// Diagnostic logs; renm appears here in its undecoded form.
						Log.w("RemovedLastDir", new FileManager(parms.get("v")).BASE_DIR + parms.get("renm"));
						Log.w("RemovedLastDirTarget", new FileManager(parms.get("v")).BASE_DIR + targetPath);
					} else {
						error = ACCESS_DENIED;
						parms.put("v", new File(parms.get("v")).getParent() + "/");
					}
				}
			}

			// The final listing is built for v after every action above may have rewritten it.
			FileManager fileManager = new FileManager(parms.get("v"));
			String folder_list = "";
			// Listing placeholders are filled only when v names a directory; when it still names a
			// file, the page is rendered with the common placeholders alone.
			if (!fileManager.isFile()){
				String current_folder = parms.get("v");
				try {
					// UTF-8 is a charset every Java platform must support, so this catch is not
					// expected to run; if it did, v would be used unencoded.
					current_folder = URLEncoder.encode(current_folder, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LogWrapper.log("Error Encoding file: " + e.getMessage());
				}
				if (fileManager.getTotalFiles() == 0 && fileManager.getTotalFolders() == 0){
					folder_list = emptyFolderMsg;
				}else{
					//	Provide list of files and folders in the requested directory
					folder_list = fileManager.getDirectoryListing();
				}

				// htmlEncode escapes characters such as < and & before the path is placed in the
				// markup.
				replacements.put("<%=current_dir=>", TextUtils.htmlEncode(fileManager.BASE_DIR+"/"+parms.get("v")));
				replacements.put("<%=folder_tree%>", fileManager.getTreeMenu());
				replacements.put("<%=folder_name%>", folder_list);
				replacements.put("<%=treeview%>", fileManager.getJsonTree().get("data"));
				replacements.put("<%=folderdata%>", fileManager.getJsonTree().get("folderdata"));
				// Breadcrumbs are built from the root "/" down to the slash-prefixed v.
				replacements.put("<%=breadcrumbs%>",fileManager.breadcrumbs("/","/"+parms.get("v")));
				replacements.put("<%=current_folder%>", current_folder);
				replacements.put("<%=error%>", error);
				replacements.put("<%=total_files%>", String.valueOf(fileManager.TOTAL_FILES));
				replacements.put("<%=total_folders%>", String.valueOf(fileManager.TOTAL_FOLDERS));
			}

			// Rendering sits outside the directory check, so the file case still returns a page
			// here instead of falling back to the root listing.
			String html = SharedUtils.substituteString(replacements, HTMLView.HTML_PAGE);
			return NanoHTTPD.newFixedLengthResponse(html);
		}else{
			//	Falls back to the root directory listing
			String folder_list = "";
			// Any query that fails the v check, including one with only unrecognised keys, shows
			// the root listing with no error, since no action ran.
			FileManager fileManager = new FileManager("");
			if (fileManager.getTotalFiles() == 0 && fileManager.getTotalFolders() == 0){
				folder_list = emptyFolderMsg;
			}else{
				//	Provide list of files and folders in the requested directory
				folder_list = fileManager.getDirectoryListing();
			}

			replacements.put("<%=current_dir=>", fileManager.BASE_DIR);
			replacements.put("<%=folder_tree%>", fileManager.getTreeMenu());
			replacements.put("<%=folder_name%>", folder_list);
			replacements.put("<%=treeview%>", fileManager.getJsonTree().get("data"));
			replacements.put("<%=folderdata%>", fileManager.getJsonTree().get("folderdata"));
			replacements.put("<%=current_folder%>", "");
			replacements.put("<%=breadcrumbs%>", "");
			replacements.put("<%=error%>", "");
			replacements.put("<%=total_files%>", String.valueOf(fileManager.TOTAL_FILES));
			replacements.put("<%=total_folders%>", String.valueOf(fileManager.TOTAL_FOLDERS));
			String html = SharedUtils.substituteString(replacements, HTMLView.HTML_PAGE);
			return NanoHTTPD.newFixedLengthResponse(html);
		}
	}

	/**
	 * Compares canonical paths, which resolve "." and ".." segments and symbolic links, so a path
	 * such as base + "/Music/../../x" is judged by where it really points.
	 */
	private boolean isWithinBaseDir(File file) {
		// Null is rejected so callers can pass the result of a failed decoding step straight in.
		if (file == null) {
			return false;
		}
		try {
			// The base comes from FileManager with an empty path, the same root the root listing
			// uses.
			String base = new File(new FileManager("").BASE_DIR + "/").getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator keeps sibling names from matching: with base "/data/share",
			// "/data/share/a" passes but "/data/shared" does not.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// The base directory itself is accepted as well as anything below it.
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			LogWrapper.log("Error resolving path: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Recursively removes everything inside dir, depth first, but leaves dir itself in place; a
	 * non-directory argument does nothing.
	 */
	void deleteDirectory(File dir) {
		if(dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null on an I/O error or when the directory cannot be read; the
			// method then returns without deleting anything at this level.
			if(files == null) return;
			for(File file : files) {
				if(file.isDirectory()) {
					// Subfolders are emptied before their own delete call, since File.delete only
					// removes empty directories.
					deleteDirectory(file);
				}
				// The boolean results of delete are not checked, so an entry that cannot be
				// removed stays without any report to the caller.
				file.delete();
			}
		}
	}

	// Announce that the file server accepts partial content requests
	private Response DownloadFile(File targetFile, String mime) throws FileNotFoundException {
		Response res;
		// Sends the whole file with status 200, using its length as the fixed content length and
		// the stream opened here as the body; a missing file throws FileNotFoundException to the
		// caller.
		res = newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(targetFile), targetFile.length());
		res.addHeader("Accept-Ranges", "bytes");
		return res;
	}
}
