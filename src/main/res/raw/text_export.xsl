<?xml version="1.0" encoding="UTF-8"?>
<!--
  Plain text report of a cook. Input: the Simple XML form of a CookDetails
  (root cookDetails, foodDetailList/foodDetails, cookHistoryList/cookHistory).
  Used by ExportDialog for "Plain Text File" (.txt) and "Excel" (.csv).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:strip-space elements="*"/>

  <xsl:variable name="nl" select="'&#13;&#10;'"/>

  <xsl:template match="/">
    <xsl:apply-templates select="cookDetails"/>
  </xsl:template>

  <xsl:template match="cookDetails">
    <xsl:text>The Pit Pal - Cook Report</xsl:text><xsl:value-of select="$nl"/>
    <xsl:text>=========================</xsl:text><xsl:value-of select="$nl"/>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Cook'"/><xsl:with-param name="value" select="cookName"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Type'"/><xsl:with-param name="value" select="cookType"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Pit'"/><xsl:with-param name="value" select="smokerName"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Pit temperature'"/><xsl:with-param name="value" select="setTemp"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Status'"/><xsl:with-param name="value" select="status"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Start'"/><xsl:with-param name="value" select="formattedStartTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'End'"/><xsl:with-param name="value" select="formattedEndTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Location'"/><xsl:with-param name="value" select="location"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Weather'"/><xsl:with-param name="value" select="weather"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Wood'"/><xsl:with-param name="value" select="wood"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Coal'"/><xsl:with-param name="value" select="coal"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Notes'"/><xsl:with-param name="value" select="notes"/></xsl:call-template>

    <xsl:value-of select="$nl"/>
    <xsl:text>Foods</xsl:text><xsl:value-of select="$nl"/>
    <xsl:text>-----</xsl:text><xsl:value-of select="$nl"/>
    <xsl:apply-templates select="foodDetailList/foodDetails"/>
    <xsl:if test="not(foodDetailList/foodDetails)">
      <xsl:text>None</xsl:text><xsl:value-of select="$nl"/>
    </xsl:if>

    <xsl:value-of select="$nl"/>
    <xsl:text>Cook Log</xsl:text><xsl:value-of select="$nl"/>
    <xsl:text>--------</xsl:text><xsl:value-of select="$nl"/>
    <xsl:apply-templates select="cookHistoryList/cookHistory"/>
    <xsl:if test="not(cookHistoryList/cookHistory)">
      <xsl:text>None</xsl:text><xsl:value-of select="$nl"/>
    </xsl:if>
  </xsl:template>

  <xsl:template match="foodDetails">
    <xsl:choose>
      <xsl:when test="normalize-space(foodName) != ''">
        <xsl:value-of select="foodName"/><xsl:text> (</xsl:text><xsl:value-of select="foodType"/><xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="foodType"/></xsl:otherwise>
    </xsl:choose>
    <xsl:value-of select="$nl"/>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Status'"/><xsl:with-param name="value" select="status"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Target temperature'"/><xsl:with-param name="value" select="setTemp"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Start'"/><xsl:with-param name="value" select="formattedStartTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  End'"/><xsl:with-param name="value" select="formattedEndTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Weight'"/><xsl:with-param name="value" select="weight"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Price'"/><xsl:with-param name="value" select="price"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Rub'"/><xsl:with-param name="value" select="rub"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Marinade'"/><xsl:with-param name="value" select="marinade"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Mop'"/><xsl:with-param name="value" select="mop"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'  Sauce'"/><xsl:with-param name="value" select="sauce"/></xsl:call-template>
  </xsl:template>

  <!-- One log row: time, activity, value ("~deg~" shown as a degree sign). -->
  <xsl:template match="cookHistory">
    <xsl:value-of select="formattedTime"/>
    <xsl:text>  </xsl:text>
    <xsl:call-template name="deg"><xsl:with-param name="text" select="activityType"/></xsl:call-template>
    <xsl:if test="normalize-space(value) != ''">
      <xsl:text>: </xsl:text>
      <xsl:call-template name="deg"><xsl:with-param name="text" select="value"/></xsl:call-template>
    </xsl:if>
    <xsl:value-of select="$nl"/>
  </xsl:template>

  <!-- "Label: value" line, left out when the value is empty. -->
  <xsl:template name="line">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <xsl:if test="normalize-space($value) != ''">
      <xsl:value-of select="$label"/><xsl:text>: </xsl:text>
      <xsl:call-template name="deg"><xsl:with-param name="text" select="$value"/></xsl:call-template>
      <xsl:value-of select="$nl"/>
    </xsl:if>
  </xsl:template>



  <!-- Replaces every "~deg~" with a degree sign. -->
  <xsl:template name="deg">
    <xsl:param name="text"/>
    <xsl:choose>
      <xsl:when test="contains($text, '~deg~')">
        <xsl:value-of select="substring-before($text, '~deg~')"/>
        <xsl:text>&#176;</xsl:text>
        <xsl:call-template name="deg"><xsl:with-param name="text" select="substring-after($text, '~deg~')"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
