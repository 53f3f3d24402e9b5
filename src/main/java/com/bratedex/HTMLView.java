/*
 * Holds the HTML templates for a browser-based file manager as constant strings with <%=name%>
 * tokens that are replaced before a page is sent. The full page shows the app and device names,
 * battery level and file counts, breadcrumbs, and a storage tree that Shield UI builds from JSON.
 * It also has a content column, a Dropzone upload dialog that posts the target dir and file name,
 * and a VIP offer whose visibility comes from a CSS display value. The three smaller fragments are
 * repeated pieces for folder tiles and tree entries; they get filled and concatenated into the
 * page's slots. Page scripts report every file action by reloading with query parameters.
 */
package com.bratedex;

/**
 * Holds only public static String constants and no state or methods, so every rendering starts
 * from the same unchanged text. Placeholders are literal <%=name%> tokens matched as written.
 * Several appear more than once, such as app_name, device_name and device_model in both the title
 * and the header, so every occurrence must be replaced. Values for treeview and folderdata land
 * inside a single-quoted script string passed to JSON.parse, so each must be JSON text with no raw
 * single quote or line break. multiple_file_uploads and max_file_size go straight into a Dropzone
 * options object and must be empty or whole properties ending in a comma.
 */
public class HTMLView {

    /**
     * Page scripts turn each action into a reload whose query names it. For a folder id %2FPhotos,
     * New Folder decodes the id, drops the first slash and prompts again while the answer is
     * empty, so Trip gives ?add=%2FPhotos%2FTrip&v=%2FPhotos. Rename to Pics gives
     * ?v=%2FPhotos&renm=%2FPhotos&target=%2FPics, and a cancelled prompt returns null and sends
     * nothing. addFolder does the same from the hidden current_dir_enc span, but when that span is
     * empty it only shows an alert. proceedWithPayment opens a window only when both fields are
     * filled, the email matches its pattern and the PIN has at least four characters, so PIN 123
     * raises an alert.
     */
    public static final String HTML_PAGE = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\" />\n" +
            "    <title><%=app_name%> | <%=device_name%> <%=device_model%></title>\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n" +
            "<link rel=\"apple-touch-icon\" sizes=\"180x180\" href=\"https://files.example/xposedserver/images/apple-touch-icon.png\">\n" +
            "<link rel=\"icon\" type=\"image/png\" sizes=\"32x32\" href=\"https://files.example/xposedserver/images/favicon-32x32.png\">\n" +
            "<link rel=\"icon\" type=\"image/png\" sizes=\"16x16\" href=\"https://files.example/xposedserver/images/favicon-16x16.png\">\n" +
            "<link rel=\"manifest\" href=\"https://files.example/xposedserver/images/site.webmanifest\">\n" +
            "    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://files.example/xposedserver/bootstrap/css/bootstrap.min.css\" />\n" +
            "    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://files.example/xposedserver/css/style.css\" />\n" +
            "    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://cdnjs.cloudflare.com/ajax/libs/font-awesome/4.7.0/css/font-awesome.min.css\" />\n" +
            "\n" +
            "    <link rel=\"stylesheet\" type=\"text/css\" href=\"https://files.example/xdev/console/src/vendors/dropzone/dist/min/dropzone.min.css\" /><!-- JavaScript -->\n" +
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
            "    <script type=\"text/javascript\" src=\"https://files.example/xposedserver/js/jquery-1.10.2.min.js\"></script>\n" +
            "    <script type=\"text/javascript\" src=\"https://files.example/xposedserver/bootstrap/js/bootstrap.min.js\"></script>\n" +
            "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery/3.3.1/jquery.min.js\"></script>\t" +
            "<link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/jquery-contextmenu/2.7.1/jquery.contextMenu.min.css\">\n" +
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
            "   background: black;\n" +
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
            "                    <ul class=\"collapse navbar-collapse nav navbar-nav navbar-right\" id=\"options\">" +
            "                       <li><a href=\"#\"><%=battery_level%>% <span class=\"fa fa-lg fa-battery\"></span></a></li>\n" +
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
            "                                <div class=\"sui-treeview\">" +
            "                                   <span class=\"fa fa-lg fa-mobile\"></span> <%=storage%>" +
            "                               <div id=\"treeview\" style=\"display: none;\">\n" +
            "                                </div>\n" +
            "                            </div>" +
            "                           <div style='display:<%=display_vip_block%>'><hr/><h5><img src='https://files.example/xposedserver/images/vip.png' width='25' height='25'> Go VIP and unlock:</h5>" +
            "                           <ul><li>Add Folders</li><li>Rename Files/Folders</li><li>Delete Files/Folders</li><li>View/Download Files in Browser</li><li>Unlimited File Uploads</li></ul>" +
            "                           <a onclick='makePayment()' class='button' style='text-decoration:none' target='_blank'>Pay $3 Once-Off</a></div>" +
            "                           </div>\n" +
            "                        </div>\n" +
            "                        <div class=\"col-sm-9 col-md-8 pb-filemng-template-body templatebody_custom\" style='border-left: 1px solid #ddd'>\n" +
            "<%=folder_name%>" +
            "                        </div>\n" +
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
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"https://www.shieldui.com/shared/components/latest/css/light-bootstrap/all.min.css\" />\n" +
            "<script type=\"text/javascript\" src=\"https://www.shieldui.com/shared/components/latest/js/shieldui-all.min.js\"></script>\n" +
            "<script type=\"text/javascript\" src=\"https://files.example/xdev/console/src/vendors/dropzone/dist/min/dropzone.min.js\"></script>\n" +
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
            "    },    removedfile: function(file) {\n" +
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
            "                },\"rename\": {name: \"Rename\", icon: \"edit\", \n" +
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
            "                },\"delete\": {name: \"Delete\", icon: \"delete\", \n" +
            "                    callback: function(key, opt){\n" +
            "                        var path = opt.$trigger.attr(\"id\");\n" +
            "                        var originalFolderName = decodeURIComponent (opt.$trigger.attr(\"id\"));\n" +
            "                        if (confirm(\"Are you sure you want to delete?\") == true) {\n" +
            "\t\t\t\t\t\t\toriginalFolderName = encodeURIComponent (originalFolderName);\n" +
            "\t\t\t\t\t\t\twindow.location.replace(\"?rmv=\"+originalFolderName+\"&v=\"+path);\n" +
            "\t\t\t\t\t\t}\n" +
            "                    }\n" +
            "                },\t\t\t\t\"sep1\": \"---------\",\n" +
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
            "                        }}}\n" +
            "    </script>" +
            "<script>function makePayment(){\n" +
            "        alertify.alert(\"<img src='https://files.example/xposedserver/images/vip.png' width='25' height='25'> Go VIP\", \"Email Address:<br/><input style='width:100%' id='vipemail' type='email' name='email' placeholder='Enter Your Email'><br/><br/>Your PIN (this will be used to authenticate yourself):<br/><input type='text' id='vippin' name='pin' placeholder='Enter Your PIN' maxlength='5' minlength='4'><br/><br/><span>Click 'OK' to proceed (the currency is in ZAR and equivalent to $3). <b>Both fields are required</b>.</span>\", function(){ proceedWithPayment(); });\n" +
            "    }\n" +
            "\n" +
            "\tfunction proceedWithPayment(){\n" +
            "\t\tvar email = $('#vipemail').val();\n" +
            "\t\tvar pin = $('#vippin').val();\n" +
            "\n" +
            "\t\tif (email != '' && pin != ''){\n" +
            "\t\t\tvar regex = /^([a-zA-Z0-9_.+-])+\\@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$/;\n" +
            "\t\t\tif (regex.test(email) && pin.length >= 4){\n" +
            "\t\t\t\tvar paymenturi = window.open('https://files.example/xposedserver/vip/?ve='+encodeURIComponent(email)+'&vp='+encodeURIComponent(pin), '_blank');\n" +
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
            "\t\talertify.alert(\"<span class='fa fa-lg fa-info-circle'></span> Help\", \"Support Links:<br/><a style='cursor:pointer' href='https://channel.example/support' target='_blank'>Telegram Channel</a><br/><a style='cursor:pointer' href='https://files.example/xposed-store/modules-repo/xcomm' target='_blank'>Xposed Community</a><br/><br/>Email Developer:<br/><a style='cursor:pointer' href='mailto:developer@mail.example' target='_blank'>developer@mail.example</a><br/><br/>VIP Membership<br/>If you have any issues with purchasing the VIP access, please email the developer using the email above. This fee is once-off and the currency is in ZAR which is equivalent to 3 USD.\", function(){ });\n" +
            "\t}\n" +
            "</script>\n" +
            "<%=error%>" +
            "</body>\n" +
            "</html>";
    /**
     * Markup for one folder tile in the content column: a link wrapping a folder image and a
     * caption that receives <%=folder_name%>. The Bootstrap column classes give two tiles per row
     * on extra-small and small screens and four from medium width up. The page's content column
     * uses the same folder_name token, so each tile's caption has to be filled before the tiles
     * are placed in the page; otherwise a substitution on the assembled page would also reach the
     * tile captions.
     */
    public static final String FOLDERS = "<div class=\"col-xs-6 col-sm-6 col-md-3 pb-filemng-body-folders\"><a href=\"\"\n" +
            "                                            style=\"text-decoration: none;color: #000;\" class=\"web-links\"><img\n" +
            "                                                class=\"img-responsive\"\n" +
            "                                                src=\"https://files.example/xposedserver/images/folder.png\"><br>\n" +
            "                                            <p class=\"pb-filemng-paragraphs\"><%=folder_name%></p>\n" +
            "                                        </a></div>";
    /**
     * One collapsed child entry in Shield UI tree markup, with <%=sub_list_name%> as its label
     * after a folder icon. Its toggle is hidden and its nested group list is empty and not
     * displayed, so the entry renders as a leaf that cannot be expanded. It is an li element,
     * which fits the ul group in TREE_MENU that holds <%=sub_list%>; several entries can be
     * concatenated there.
     */
    public static final String SUB_TREE_MENU = "<li class=\"sui-treeview-item sui-unselectable\" role=\"treeitem\"\n" +
            "                                                            aria-describedby=\"shieldeh\">\n" +
            "                                                            <div class=\"sui-treeview-item-content\"><span\n" +
            "                                                                    class=\"sui-treeview-item-toggle\"\n" +
            "                                                                    style=\"visibility: hidden;\"><span\n" +
            "                                                                        class=\"sui-treeview-item-toggle-collapsed\"></span></span><span\n" +
            "                                                                    class=\"sui-treeview-item-text\" id=\"shieldeh\"><span\n" +
            "                                                                        class=\"sui-treeview-item-icon fa fa-folder\"></span><%=sub_list_name%></span></div>\n" +
            "                                                            <ul class=\"sui-treeview-list sui-treeview-item-list\"\n" +
            "                                                                role=\"group\" style=\"display: none;\"></ul>\n" +
            "                                                        </li>";
    /**
     * One expanded, selected tree entry. Its toggle is visible, its label is <%=directory_name%>
     * after a file-text icon, and its group list uses display block, so the child entries placed
     * in <%=sub_list%> show without a click. With an empty sub_list the entry still renders
     * expanded, with an empty list beneath it. The sui- class names match the Shield UI tree
     * widget that the page builds from its treeview JSON.
     */
    public static final String TREE_MENU = "<li class=\"sui-treeview-item sui-unselectable sui-treeview-item-selected sui-treeview-item-active sui-treeview-item-list-expanded\"\n" +
            "                                                    role=\"treeitem\" aria-describedby=\"shielddy\" aria-expanded=\"true\">\n" +
            "                                                    <div class=\"sui-treeview-item-content\"><span\n" +
            "                                                            class=\"sui-treeview-item-toggle\"\n" +
            "                                                            style=\"visibility: visible;\"><span\n" +
            "                                                                class=\"sui-treeview-item-toggle-collapsed\"></span></span><span\n" +
            "                                                            class=\"sui-treeview-item-text\" id=\"shielddy\"><span\n" +
            "                                                                class=\"sui-treeview-item-icon fa fa-file-text\"></span><%=directory_name%></span>\n" +
            "                                                    </div><ul class=\"sui-treeview-list sui-treeview-item-list\" role=\"group\"\n" +
            "                                                        style=\"display: block;\">\n" +
            "                                                    <%=sub_list%></ul>\n" +
            "                                                </li>";
}
