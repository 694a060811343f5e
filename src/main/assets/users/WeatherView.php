<?php
// WeatherView feed page: the app reads http://your-site/WeatherView.php.
// $wdTags is the XML file Weather Display uploads from WeatherViewTags.txt.
$wdTags = "WeatherViewTags.xml";

header("Content-Type: text/xml; charset=utf-8");
readfile($wdTags);
?>
